/*
 * Passes each short[] block reported with type 2 to CodecManager.setRenderData and drops reports
 * of any other type.
 */
package com.lanvoro.voice.lib.engine;

import com.medialib.audio.codec.CodecManager;
import com.medialib.audio.interfaces.AudioDataCallback;

class RenderDataCallback implements AudioDataCallback {
    final VoiceEngine engine;

    RenderDataCallback(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public void onData(int type, Object data, int length) {
        if (type == 2) {
            CodecManager.getInstance().setRenderData((short[]) data);
        }
    }
}
