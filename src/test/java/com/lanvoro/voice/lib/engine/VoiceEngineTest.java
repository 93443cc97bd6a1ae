/*
 * Tests VoiceEngine's record and playback paths under Robolectric with the SmartCodecJni codec.
 * The first test drives the real AudioRecord and AudioTrack through their shadows, with a
 * semaphore holding each playback write so packets can be fed in step. It checks that a microphone
 * frame comes out as an encoded type-4 packet, that the mix is the sum of two users' decoded
 * frames, that levels follow amplitude, and that a disabled user drops out. The other tests call
 * PlaybackDataObtain directly through pull and queue raw packets, checking volume scaling, empty
 * packets, frame lengths and Bluetooth SCO.
 */
package com.lanvoro.voice.lib.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.lib.commonlib.CommonLib;
import com.medialib.audio.codec.CodecManager;
import com.medialib.audio.model.AudioParam;
import com.medialib.audio.model.ByteAudioData;
import com.smart.audio.SmartCodecJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class VoiceEngineTest {
    /**
     * 160 samples is 20 ms at 8000 Hz, the frame size used by tone, the microphone and every
     * packet.
     */
    private static final int FRAME = 160;

    @Test
    public void recordsEncodedFramesAndPlaysTheMixOfEnabledUsers() throws Exception {
        CommonLib.getInstance().setContext(RuntimeEnvironment.getApplication());
        CommonLib.getInstance().initHandlerThread();
        CodecManager.getInstance().setCodecJni(new SmartCodecJni());
        CodecManager.getInstance().init();
        VoiceEngine engine = VoiceEngine.getInstance();
        // Capacity 1 with offer keeps only the first encoded packet and drops later ones while the
        // test waits.
        BlockingQueue<ByteAudioData> encoded = new ArrayBlockingQueue<>(1);
        Map<String, Integer> levels = new ConcurrentHashMap<>();
        engine.setAudioParam(new AudioParam());
        engine.setDataCallback((type, data, length) -> {
            if (type == 4) {
                ByteAudioData packet = (ByteAudioData) data;
                // Clones the bytes so the packet kept here does not depend on the engine's buffer
                // after the callback.
                encoded.offer(packet(packet.getContext(), packet.getData().clone(), packet.getTimeStamp()));
            }
        });
        engine.setVolumeCallback(levels::put);
        engine.initialize();

        // Microphone frames come out encoded, as the user's type-4 packets.
        short[] mic = tone(6000, 20);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Repeats the 160-sample tone for whatever size the recorder asks for.
                    buffer[offset + i] = mic[i % FRAME];
                }
                return size;
            }
        });
        engine.setUserId("me");
        engine.getAudioRecord().start();
        ByteAudioData sent = encoded.poll(5, TimeUnit.SECONDS);
        engine.getAudioRecord().stop();
        assertEquals("me", sent.getContext());
        // The packet must equal encoding the same tone directly, which shows the recorder passed
        // the samples to the codec unchanged.
        assertArrayEquals(encode(mic), sent.getData());

        // The player blocks in each write until the test lets it pull the next frame.
        BlockingQueue<short[]> played = new LinkedBlockingQueue<>();
        Semaphore pulls = new Semaphore(0);
        // Turns each written byte buffer back into 16-bit little-endian samples, then blocks the
        // player thread until the test releases a permit.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, bytes, format) -> {
            short[] samples = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            played.add(samples);
            pulls.acquireUninterruptibly();
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        engine.startPlayback();
        // Before any packet is queued, the first mix is 160 samples of silence.
        assertArrayEquals(new short[FRAME], played.poll(5, TimeUnit.SECONDS));

        byte[] a = encode(tone(8000, 20));
        byte[] b = encode(tone(2000, 40));
        // Three packets per user, at 0, 20 and 40 ms, fill the jitter buffer far enough to play.
        for (int t = 0; t < 3; t++) {
            engine.addAudioData(packet("a", a, t * 20));
            engine.addAudioData(packet("b", b, t * 20));
        }
        // One permit lets the player finish the silent write and pull the next mix.
        pulls.release();
        short[] mixed = played.poll(5, TimeUnit.SECONDS);
        short[] decodedA = decode(a);
        short[] decodedB = decode(b);
        for (int i = 0; i < FRAME; i++) {
            // At volume 1 the mix adds decoded samples without scaling; amplitudes 8000 and 2000
            // stay well within 16-bit range.
            assertEquals(decodedA[i] + decodedB[i], mixed[i]);
        }
        // Tone a has amplitude 8000 and b has 2000, so a's level must be higher and b's must still
        // be above 0.
        assertTrue(levels.get("a") > levels.get("b") && levels.get("b") > 0);

        // A disabled user's queued and new packets are no longer heard.
        engine.disableUser("b");
        engine.addAudioData(packet("b", b, 60));
        pulls.release();
        assertArrayEquals(decodedA, played.poll(5, TimeUnit.SECONDS));

        // Many permits let the player run freely, so release does not hang on a blocked write.
        pulls.release(Integer.MAX_VALUE / 2);
        engine.release();
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void playbackScalesTheMixByTheEngineVolume() {
        short[] a = tone(8000, 20);
        short[] played = pull(1, engine -> {
            engine.volume = 0.5f;
            queue(engine, "a", a, a, a);
        })[0];
        for (int i = 0; i < FRAME; i++) {
            // At volume 0.5 each sample is halved and truncated toward zero, for example 7 becomes
            // 3.
            assertEquals(a[i] / 2, played[i]);
        }
    }

    @Test
    public void playbackMixKeepsItsLengthWhenTheLastPacketIsEmpty() {
        short[] a = tone(8000, 20);
        short[] none = new short[0];
        assertArrayEquals(a, pull(1, engine -> {
            queue(engine, "a", a, a, a);
            // b's empty packets add nothing, so the mix stays 160 samples long and equals a.
            queue(engine, "b", none, none, none);
        })[0]);
    }

    @Test
    public void playbackTakesLongerFramesAfterShorterOnes() {
        short[] a = tone(2000, 20);
        short[][] played = pull(2, engine -> {
            for (String user : new String[] {"a", "b", "c"}) {
                // Every user's first frame has 80 samples and the later ones 160, so the first mix
                // is 80 long and the second sums three full frames.
                queue(engine, user, Arrays.copyOf(a, 80), a, a);
            }
        });
        assertEquals(80, played[0].length);
        for (int i = 0; i < FRAME; i++) {
            // Three tones at amplitude 2000 sum to at most 6000, which stays within 16-bit range.
            assertEquals(3 * a[i], played[1][i]);
        }
    }

    @Test
    public void playbackEndEndsTheBluetoothLink() {
        CommonLib.getInstance().setContext(RuntimeEnvironment.getApplication());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // With A2DP on, setAudioMode must start Bluetooth SCO, and revertAudioMode must turn it
        // off again.
        audio.setBluetoothA2dpOn(true);
        VoiceEngine engine = VoiceEngine.getInstance().setAudioParam(new AudioParam());
        engine.setAudioMode();
        assertTrue(audio.isBluetoothScoOn());
        engine.revertAudioMode();
        assertFalse(audio.isBluetoothScoOn());
    }

    /** Sets the engine up to play, lets queueing feed it, and pulls count mixes as the player would. */
    private static short[][] pull(int count, Consumer<VoiceEngine> queueing) {
        CommonLib.getInstance().setContext(RuntimeEnvironment.getApplication());
        CommonLib.getInstance().initHandlerThread();
        VoiceEngine engine = VoiceEngine.getInstance().setAudioParam(new AudioParam());
        engine.initialize();
        // playing is set directly so PlaybackDataObtain mixes without the AudioTrack being
        // started.
        engine.playing = true;
        try {
            queueing.accept(engine);
            short[][] mixes = new short[count][];
            for (int i = 0; i < count; i++) {
                // Each new PlaybackDataObtain pulls one mix, as the player thread would.
                mixes[i] = new PlaybackDataObtain(engine).getData();
            }
            return mixes;
        } finally {
            // volume is a field on the singleton, so it is reset here before the next test.
            engine.volume = 1.0f;
            engine.release();
        }
    }

    /** Queues the user's frames as raw packets, enough for the jitter buffer to play them. */
    private static void queue(VoiceEngine engine, String user, short[]... frames) {
        for (int t = 0; t < frames.length; t++) {
            // Two bytes per sample in little-endian order, the same layout the first test reads
            // back from AudioTrack.
            byte[] raw = new byte[frames[t].length * 2];
            ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(frames[t]);
            ByteAudioData packet = packet(user, raw, t * 20);
            // Encode type 0 overrides the 1 set by packet, so the engine takes these bytes as they
            // are.
            packet.setVoiceEncodeType((byte) 0);
            engine.addAudioData(packet);
        }
    }

    private static short[] tone(int amplitude, int period) {
        short[] samples = new short[FRAME];
        for (int i = 0; i < FRAME; i++) {
            // period is counted in samples: 20 gives 400 Hz at 8000 Hz, and 40 gives 200 Hz.
            samples[i] = (short) (amplitude * Math.sin(2 * Math.PI * i / period));
        }
        return samples;
    }

    private static byte[] encode(short[] pcm) {
        // The buffers assume one encoded byte per sample in both directions, for example 160
        // samples to 160 bytes.
        byte[] out = new byte[pcm.length];
        new SmartCodecJni().encode(pcm, pcm.length, out);
        return out;
    }

    private static short[] decode(byte[] data) {
        short[] out = new short[data.length];
        new SmartCodecJni().decode(data, data.length, out);
        return out;
    }

    private static ByteAudioData packet(String user, byte[] data, long timeStamp) {
        ByteAudioData packet = new ByteAudioData();
        packet.setContext(user);
        packet.setData(data);
        // Type 1 marks codec-encoded data; callers step the timestamps by 20 ms per frame.
        packet.setVoiceEncodeType((byte) 1);
        packet.setSampleRate(8000);
        packet.setTimeStamp(timeStamp);
        return packet;
    }
}
