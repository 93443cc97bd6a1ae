// Stands in for the media library (com.medialib.audio, not served by any registry):
// records through AudioRecordImpl's capture into a file of 16-bit little-endian PCM, passing
// the recorder's data and status on to the callbacks set before onStart.
package com.medialib.audio.base;

import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.interfaces.AudioStatusCallback;
import com.medialib.audio.model.AudioParam;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioRecordFileTaskImpl {
    public AudioParam audioParam = new AudioParam();
    /** The file recorded to; without one, the task only captures. */
    protected String filePath;
    private final AudioRecordImpl recorder = new AudioRecordImpl();
    private AudioDataCallback dataCallback;
    private AudioStatusCallback statusCallback;
    private OutputStream file;

    public AudioParam getAudioParam() {
        return audioParam;
    }

    public void setAudioDataCallback(AudioDataCallback callback) {
        this.dataCallback = callback;
    }

    public void setAudioStatusCallback(AudioStatusCallback callback) {
        this.statusCallback = callback;
    }

    protected void onStart() {
        try {
            file = filePath == null ? null : new FileOutputStream(filePath);
        } catch (IOException e) {
            file = null;
        }
        AudioDataCallback callback = dataCallback;
        recorder.setParam(audioParam);
        recorder.setAudioStatusCallback(statusCallback);
        recorder.setAudioDataCallback((type, data, length) -> {
            write((short[]) data, length);
            if (callback != null) {
                callback.onData(type, data, length);
            }
        });
        recorder.start();
    }

    protected void onStop() {
        recorder.stop();
        closeFile();
    }

    private void write(short[] pcm, int length) {
        if (file == null) {
            return;
        }
        ByteBuffer bytes = ByteBuffer.allocate(length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(pcm, 0, length);
        try {
            file.write(bytes.array());
        } catch (IOException e) {
            // Capture goes on without the file.
            closeFile();
        }
    }

    private void closeFile() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
        }
        file = null;
    }
}
