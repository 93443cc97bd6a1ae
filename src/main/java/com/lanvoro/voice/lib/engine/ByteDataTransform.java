/*
 * Converts a raw byte buffer straight into samples, with no codec involved.
 */
package com.lanvoro.voice.lib.engine;

import com.medialib.audio.interfaces.AudioDataTransform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads 16-bit little-endian PCM bytes into samples and returns their number, at most the
 * output's length.
 */
class ByteDataTransform implements AudioDataTransform<byte[], short[]> {
    final VoiceEngine engine;

    ByteDataTransform(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public int transform(byte[] data, short[] out) {
        // An odd trailing byte is dropped: 321 bytes into a 160-sample array give min(160, 160) =
        // 160 samples.
        int count = Math.min(data.length / 2, out.length);
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out, 0, count);
        return count;
    }
}
