/*
 * Maps player status codes onto the engine's audio routing: status 0 applies the mode from
 * setAudioMode, status 1 undoes it with revertAudioMode, and any other status is ignored.
 */
package com.lanvoro.voice.lib.engine;

import com.medialib.audio.interfaces.AudioStatusCallback;

class AudioModeCallback implements AudioStatusCallback {
    final VoiceEngine engine;

    AudioModeCallback(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public void onStatus(int status, String info, String param) {
        switch (status) {
            case 0:
                this.engine.setAudioMode();
                return;
            case 1:
                this.engine.revertAudioMode();
                return;
            default:
                return;
        }
    }
}
