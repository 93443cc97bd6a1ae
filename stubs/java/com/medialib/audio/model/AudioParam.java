// Stands in for the media library (com.medialib.audio, not served by any registry):
// the audio format shared by recorder, player, buffer and codec.
package com.medialib.audio.model;

import android.media.AudioManager;

public class AudioParam {
    /** Samples per frame that a new AudioParam starts with. */
    public static int FRAMES_PER_BUFFER = 160;

    public int audioCodeFormat = 1;
    public int sampleSizeInHz = 8000;
    /** Samples per captured frame. */
    public int framesPerBuffer = FRAMES_PER_BUFFER;
    /** Codec frames per packet: a packet decodes to at most framesPerBuffer * codeNum samples. */
    public int codeNum = 1;
    public int streamType = AudioManager.STREAM_VOICE_CALL;
    public int aecLoopCount;
    private boolean jniPlayRecordFlag;

    public boolean getJniPlayRecordFlag() {
        return jniPlayRecordFlag;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
