// Stands in for the media library (com.medialib.audio, not served by any registry):
// receives audio data: type 2 = PCM short[], type 4 = encoded ByteAudioData.
package com.medialib.audio.interfaces;

public interface AudioDataCallback {
    void onData(int type, Object data, int length);
}
