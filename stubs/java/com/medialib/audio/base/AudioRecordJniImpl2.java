// Stands in for the media library (com.medialib.audio, not served by any registry):
// the recorder that captures through the native library; here the same Java capture as
// AudioRecordImpl, from the platform's voice-communication source (echo cancelled by the platform).
package com.medialib.audio.base;

import android.media.MediaRecorder;

public class AudioRecordJniImpl2 extends AudioRecordImpl {

    public AudioRecordJniImpl2() {
        super(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }
}
