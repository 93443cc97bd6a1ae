// Stands in for the media library (com.medialib.audio, not served by any registry):
// captures the microphone with android.media.AudioRecord on its own thread, in frames of
// framesPerBuffer samples, each passed to the data callback as type 2 (PCM short[]); status 0
// once capture runs, 1 when it has ended.
package com.medialib.audio.base;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.interfaces.AudioStatusCallback;
import com.medialib.audio.interfaces.IAudioRecord;
import com.medialib.audio.model.AudioParam;

public class AudioRecordImpl implements IAudioRecord {
    private final int audioSource;
    private AudioParam param;
    private AudioStatusCallback statusCallback;
    private AudioDataCallback dataCallback;
    /** The capture thread; a thread that is no longer this one ends its loop. */
    private volatile Thread thread;

    public AudioRecordImpl() {
        this(MediaRecorder.AudioSource.MIC);
    }

    protected AudioRecordImpl(int audioSource) {
        this.audioSource = audioSource;
    }

    @Override
    public void setParam(AudioParam param) {
        this.param = param;
    }

    @Override
    public void setAudioStatusCallback(AudioStatusCallback callback) {
        this.statusCallback = callback;
    }

    @Override
    public void setAudioDataCallback(AudioDataCallback callback) {
        this.dataCallback = callback;
    }

    /** Does nothing while capturing. */
    @Override
    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this::capture, "AudioRecord");
            thread.start();
        }
    }

    /** Waits for the capture thread to end, unless called from it. */
    @Override
    public void stop() {
        Thread t;
        synchronized (this) {
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void capture() {
        AudioParam p = param;
        int minSize = AudioRecord.getMinBufferSize(p.sampleSizeInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(audioSource, p.sampleSizeInHz, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, p.framesPerBuffer * 2 * 4));
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            record.startRecording();
            notifyStatus(0, "start");
            short[] frame = new short[p.framesPerBuffer];
            while (thread == Thread.currentThread()) {
                int n = record.read(frame, 0, frame.length);
                if (n <= 0) {
                    break;
                }
                AudioDataCallback callback = dataCallback;
                if (callback != null) {
                    callback.onData(2, frame, n);
                }
            }
            record.stop();
        }
        record.release();
        notifyStatus(1, "stop");
    }

    private void notifyStatus(int status, String info) {
        AudioStatusCallback callback = statusCallback;
        if (callback != null) {
            callback.onStatus(status, info, null);
        }
    }
}
