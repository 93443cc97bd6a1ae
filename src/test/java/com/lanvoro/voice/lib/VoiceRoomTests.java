/*
 * Helpers shared by the voice room tests. toneMicrophone feeds Robolectric's AudioRecord a steady
 * tone at the pace of a real microphone. await polls a condition while running the main looper, so
 * results that code posts there can be checked.
 */
package com.lanvoro.voice.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * What the voice room tests share: a microphone and polling the main looper.
 */
public final class VoiceRoomTests {

    private VoiceRoomTests() {
    }

    /** A 400 Hz tone at 8000 Hz on the microphone, delivered in real time. */
    public static void toneMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // size/8 ms keeps pace with real time at 8000 samples per second; for example,
                    // 160 samples take 20 ms. An interrupt ends the read with 0 samples.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // The phase restarts at i = 0 on every read, so each buffer holds the same
                    // wave: 20 samples per period at amplitude 8000.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * i / 8000.0));
                }
                return size;
            }
        });
    }

    /** Idles the main looper until check gives a value, for 10 s at most. */
    public static <T> T await(Supplier<T> check, String failure) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle runs every task that is due before each check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail(failure);
        return null;
    }
}
