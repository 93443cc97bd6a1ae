/*
 * Builds each block of playback audio by pulling the current per-user packets from the engine's
 * jitter buffer, then decoding, scaling and metering each one and mixing them into one buffer. It
 * works entirely on state held in VoiceEngine: the scratch transformBuffer, the frames list, the
 * reusable framePool, mixedBuffer, playStates and the volume settings. The engine must be
 * initialized and playing. Otherwise, or when no packet decodes to samples, getData returns null.
 */
package com.lanvoro.voice.lib.engine;

import com.medialib.audio.interfaces.AudioDataObtain;
import com.medialib.audio.mix.Mix;
import com.medialib.audio.model.ByteAudioData;
import com.medialib.audio.utils.AudioDataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PlaybackDataObtain implements AudioDataObtain<short[]> {
    final VoiceEngine engine;

    PlaybackDataObtain(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public short[] getData() {
        int sampleCount;
        // Both guards matter because initialize creates the jitter buffer and the caller supplies
        // audioParam; before either exists no block can be built.
        if (this.engine.jitterBuffer != null && this.engine.audioParam != null) {
            if (this.engine.frames == null) {
                this.engine.frames = new ArrayList();
            }
            this.engine.frames.clear();
            if (this.engine.framePool == null) {
                this.engine.framePool = new ArrayList();
            }
            if (this.engine.transformBuffer == null) {
                // Sized once from framesPerBuffer times codeNum and never resized afterwards. Both
                // transforms receive this shared scratch array as their output before the samples
                // are copied out.
                this.engine.transformBuffer = new short[this.engine.audioParam.framesPerBuffer * this.engine.audioParam.codeNum];
            }
            List<ByteAudioData> data = this.engine.jitterBuffer.getData();
            // Checked after the jitter buffer read, so a stopped engine returns null without
            // decoding or mixing.
            if (!this.engine.playing) {
                return null;
            }
            int lastSampleCount = 0;
            for (ByteAudioData byteAudioData : data) {
                Boolean playState = this.engine.playStates.get(byteAudioData.getContext());
                // A user missing from playStates is treated as enabled; only an explicit false
                // from disableUser skips the packet.
                if (playState == null || playState.booleanValue()) {
                    switch (byteAudioData.getVoiceEncodeType()) {
                        case 0:
                            sampleCount = this.engine.rawTransform.transform(byteAudioData, this.engine.transformBuffer);
                            break;
                        case 1:
                            sampleCount = this.engine.codecTransform.transform(byteAudioData, this.engine.transformBuffer);
                            break;
                        default:
                            // An unknown encode type keeps lastSampleCount, the length of the last
                            // frame that decoded to samples.
                            sampleCount = lastSampleCount;
                            break;
                    }
                    if (sampleCount > 0) {
                        // Reuses a pooled array when one exists but replaces it when the length
                        // differs, e.g. a pooled 320-sample array for a 160-sample frame. The copy
                        // is needed because the next packet overwrites transformBuffer.
                        short[] frame = this.engine.framePool.size() > 0 ? this.engine.framePool.remove(0) : new short[sampleCount];
                        if (frame.length != sampleCount) {
                            frame = new short[sampleCount];
                        }
                        System.arraycopy(this.engine.transformBuffer, 0, frame, 0, sampleCount);
                        this.engine.frames.add(frame);
                        this.engine.applyUserVolume(byteAudioData.getContext(), frame);
                        byteAudioData.setLevel(AudioDataUtils.computeLevel(frame));
                        // The per-user volume is applied before the level is computed, so the
                        // packet goes back to the jitter buffer carrying the level of the scaled
                        // samples.
                        this.engine.jitterBuffer.cache(byteAudioData);
                        if (this.engine.volumeCallback != null) {
                            this.engine.volumeCallback.onVolumeLevel(byteAudioData.getContext(), byteAudioData.getLevel());
                        }
                    }
                } else {
                    sampleCount = lastSampleCount;
                }
                // Only positive counts update lastSampleCount, so a decode returning zero or less
                // keeps the previous frame length.
                if (sampleCount > 0) {
                    lastSampleCount = sampleCount;
                }
            }
            Iterator<short[]> it = this.engine.frames.iterator();
            while (it.hasNext()) {
                // Frames go back to the pool at once but stay in frames for this call's mix. The
                // pool hands them out again on the next call, after frames has been cleared.
                this.engine.framePool.add(it.next());
            }
            this.engine.closeInactiveDecoders();
            if (this.engine.frames.size() > 0) {
                // The mix length is the last decoded frame's length: with frames of 320 and then
                // 160 samples, mixedBuffer becomes 160 long.
                if (this.engine.mixedBuffer == null || this.engine.mixedBuffer.length != lastSampleCount) {
                    this.engine.mixedBuffer = new short[lastSampleCount];
                }
                this.engine.mixedBuffer = Mix.mixAudio(this.engine.frames, this.engine.mixedBuffer.length, this.engine.mixedBuffer);
                // A global volume of 1.0 leaves the mix unscaled; any other value scales
                // mixedBuffer in place.
                if (this.engine.volume != 1.0f) {
                    AudioDataUtils.adjustVolume(this.engine.mixedBuffer, this.engine.mixedBuffer, this.engine.volume);
                }
                return this.engine.mixedBuffer;
            }
        }
        return null;
    }
}
