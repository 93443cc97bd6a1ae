/*
 * Does the same conversion as ByteDataTransform, but reads the bytes from a received packet sent
 * without a codec.
 */
package com.lanvoro.voice.lib.engine;

import com.medialib.audio.interfaces.AudioDataTransform;
import com.medialib.audio.model.ByteAudioData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a raw packet (encode type 0, 16-bit little-endian PCM) into samples and returns their
 * number, at most the output's length.
 */
class RawDataTransform implements AudioDataTransform<ByteAudioData, short[]> {
    final VoiceEngine engine;

    RawDataTransform(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public int transform(ByteAudioData data, short[] out) {
        // With 320 bytes and a 160-sample output, 160 samples are read; a larger packet is cut to
        // the output length, not split.
        int count = Math.min(data.getData().length / 2, out.length);
        ByteBuffer.wrap(data.getData()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out, 0, count);
        return count;
    }
}
