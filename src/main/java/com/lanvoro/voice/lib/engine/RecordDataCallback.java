/*
 * Sits between the recorder and the engine's data callback, turning each PCM frame into an encoded
 * packet with a timestamp and a level. It reads and writes the engine's fields directly: the
 * scratch encodedBytes, the size-keyed encodeBuffers, baseTime, packetIndex and the single
 * recordData object. Since these objects are reused, calls must not overlap.
 */
package com.lanvoro.voice.lib.engine;

import com.medialib.audio.codec.CodecManager;
import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.utils.AudioDataUtils;

/**
 * Takes the recorder's PCM frames (type 2), encodes each under the engine's recordId and passes
 * the frame on to the engine's data callback, first as it is, then encoded as type 4 in the
 * engine's reused recordData. Frames are dropped from the encoded stream while no encoder is open.
 */
class RecordDataCallback implements AudioDataCallback {
    final VoiceEngine engine;

    RecordDataCallback(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public void onData(int type, Object data, int length) {
        AudioDataCallback callback = this.engine.dataCallback;
        if (callback != null) {
            callback.onData(type, data, length);
        }
        // Other types are only forwarded; with no callback nothing would take the packet, so
        // encoding is skipped.
        if (type != 2 || callback == null) {
            return;
        }
        short[] pcm = (short[]) data;
        // Room for two bytes a sample, more than any codec writes.
        if (this.engine.encodedBytes == null || this.engine.encodedBytes.length < length * 2) {
            this.engine.encodedBytes = new byte[length * 2];
        }
        int size = CodecManager.getInstance().encode(this.engine.recordId, pcm, length, this.engine.encodedBytes);
        // A size of zero or less from the encoder means this frame yields no packet.
        if (size <= 0) {
            return;
        }
        // One array per encoded size, so the packet's data is exactly the encoded bytes.
        byte[] packet = this.engine.encodeBuffers.computeIfAbsent(size, byte[]::new);
        System.arraycopy(this.engine.encodedBytes, 0, packet, 0, size);
        // Timestamps step by the frame's duration from the first frame after initialize.
        if (this.engine.baseTime == 0) {
            this.engine.baseTime = System.currentTimeMillis();
            this.engine.packetIndex = 0;
        }
        int sampleRate = this.engine.audioParam.sampleSizeInHz;
        this.engine.recordData.setContext(this.engine.userId);
        this.engine.recordData.setData(packet);
        this.engine.recordData.setVoiceEncodeType((byte) 1);
        this.engine.recordData.setSampleRate(sampleRate);
        // At 8000 Hz with 160-sample frames, packet 3 is stamped baseTime + 3 * 160 * 1000 / 8000
        // = baseTime + 60 ms; the long cast keeps the product from overflowing int.
        this.engine.recordData.setTimeStamp(this.engine.baseTime + (long) this.engine.packetIndex * length * 1000 / sampleRate);
        this.engine.recordData.setAgvPower(AudioDataUtils.computeLevel(pcm));
        this.engine.packetIndex++;
        callback.onData(4, this.engine.recordData, size);
    }
}
