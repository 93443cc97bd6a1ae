// Stands in for the media library (com.medialib.audio, not served by any registry):
// plays the frames it pulls from an AudioDataObtain.
package com.medialib.audio.interfaces;

import com.medialib.audio.model.AudioParam;

public interface IAudioPlayer {
    void setParam(AudioParam param);

    void setAudioDataObtain(AudioDataObtain<short[]> obtain);

    void setAudioStatusCallback(AudioStatusCallback callback);

    void setAudioDataCallback(AudioDataCallback callback);

    void start();

    void stop();
}
