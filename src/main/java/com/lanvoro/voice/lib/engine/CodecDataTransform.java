/*
 * Decodes an encoded packet through the shared CodecManager, passing the packet's context so each
 * sender's stream is decoded separately.
 */
package com.lanvoro.voice.lib.engine;

import com.medialib.audio.codec.CodecManager;
import com.medialib.audio.interfaces.AudioDataTransform;
import com.medialib.audio.model.ByteAudioData;

/**
 * Decodes a codec packet (encode type 1) with the decoder of the packet's user and returns the
 * samples written.
 */
class CodecDataTransform implements AudioDataTransform<ByteAudioData, short[]> {
    final VoiceEngine engine;

    CodecDataTransform(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public int transform(ByteAudioData data, short[] out) {
        // The whole packet is decoded in one call, and the count returned is whatever the codec
        // reports.
        return CodecManager.getInstance().decode(data.getContext(), data.getData(), data.getData().length, out);
    }
}
