/*
 * Opens or closes the native encoder for the engine's record stream as the recorder reports
 * status. Status 0 opens a handler keyed by recordId, with a type argument picked from the
 * configured codec format and sample rate. Status 1 closes that same handler, and other statuses
 * do nothing.
 */
package com.lanvoro.voice.lib.engine;

import com.medialib.audio.codec.CodecManager;
import com.medialib.audio.interfaces.AudioStatusCallback;

class EncodeStatusCallback implements AudioStatusCallback {
    final VoiceEngine engine;

    EncodeStatusCallback(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public void onStatus(int status, String info, String param) {
        switch (status) {
            case 0:
                // Format 0 always passes type 1. Format 1 passes 0 at 8000 Hz or 4 at 16000 Hz.
                // Any other rate, like any other format, opens no handler.
                switch (this.engine.audioParam.audioCodeFormat) {
                    case 0:
                        CodecManager.getInstance().openEncodeHandler(this.engine.recordId, 1, 0, 0);
                        return;
                    case 1:
                        if (this.engine.audioParam.sampleSizeInHz == 8000) {
                            CodecManager.getInstance().openEncodeHandler(this.engine.recordId, 0, 0, 0);
                            return;
                        } else {
                            if (this.engine.audioParam.sampleSizeInHz == 16000) {
                                CodecManager.getInstance().openEncodeHandler(this.engine.recordId, 4, 0, 0);
                                return;
                            }
                            return;
                        }
                    default:
                        return;
                }
            case 1:
                CodecManager.getInstance().closeEncodeHandler(this.engine.recordId);
                return;
            default:
                return;
        }
    }
}
