// Stands in for the media library (com.medialib.audio, not served by any registry):
// captures microphone frames.
package com.medialib.audio.interfaces;

import com.medialib.audio.model.AudioParam;

public interface IAudioRecord {
    void setParam(AudioParam param);

    void setAudioStatusCallback(AudioStatusCallback callback);

    void setAudioDataCallback(AudioDataCallback callback);

    void start();

    void stop();
}
