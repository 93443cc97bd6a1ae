// Stands in for the media library (com.medialib.audio, not served by any registry):
// plays with android.media.AudioTrack on its own thread, fed from the AudioDataObtain (silence
// when it has nothing); each frame written is passed to the data callback as type 2; status 0
// once playback runs, 1 when it has ended.
package com.medialib.audio.base;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.interfaces.AudioDataObtain;
import com.medialib.audio.interfaces.AudioStatusCallback;
import com.medialib.audio.interfaces.IAudioPlayer;
import com.medialib.audio.model.AudioParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioPlayerImpl implements IAudioPlayer {
    private AudioParam param;
    private AudioDataObtain<short[]> obtain;
    private AudioStatusCallback statusCallback;
    private AudioDataCallback dataCallback;
    /** The playback thread; a thread that is no longer this one ends its loop. */
    private volatile Thread thread;

    @Override
    public void setParam(AudioParam param) {
        this.param = param;
    }

    @Override
    public void setAudioDataObtain(AudioDataObtain<short[]> obtain) {
        this.obtain = obtain;
    }

    @Override
    public void setAudioStatusCallback(AudioStatusCallback callback) {
        this.statusCallback = callback;
    }

    @Override
    public void setAudioDataCallback(AudioDataCallback callback) {
        this.dataCallback = callback;
    }

    /** Does nothing while playing. */
    @Override
    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this::play, "AudioPlayer");
            thread.start();
        }
    }

    /** Waits for the playback thread to end, unless called from it. */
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

    private void play() {
        AudioParam p = param;
        int minSize = AudioTrack.getMinBufferSize(p.sampleSizeInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(p.streamType, p.sampleSizeInHz, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, p.framesPerBuffer * 2 * 4), AudioTrack.MODE_STREAM);
        if (track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.play();
            notifyStatus(0, "start");
            short[] silence = new short[p.framesPerBuffer];
            byte[] bytes = new byte[0];
            while (thread == Thread.currentThread()) {
                short[] pcm = obtain.getData();
                if (pcm == null) {
                    pcm = silence;
                }
                if (bytes.length != pcm.length * 2) {
                    bytes = new byte[pcm.length * 2];
                }
                ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm);
                if (track.write(bytes, 0, bytes.length) < 0) {
                    break;
                }
                AudioDataCallback callback = dataCallback;
                if (callback != null) {
                    callback.onData(2, pcm, pcm.length);
                }
            }
            track.stop();
        }
        track.release();
        notifyStatus(1, "stop");
    }

    private void notifyStatus(int status, String info) {
        AudioStatusCallback callback = statusCallback;
        if (callback != null) {
            callback.onStatus(status, info, null);
        }
    }
}
