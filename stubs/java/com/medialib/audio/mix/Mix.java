// Stands in for the media library (com.medialib.audio, not served by any registry):
// mixes frames by summing them.
package com.medialib.audio.mix;

import com.medialib.audio.utils.AudioDataUtils;

import java.util.List;

public class Mix {

    /**
     * Sums the first length samples of the frames (a shorter frame adds silence past its end),
     * clipped to the 16-bit range, into out, which is reallocated when it is null or too short.
     */
    public static short[] mixAudio(List<short[]> frames, int length, short[] out) {
        if (out == null || out.length < length) {
            out = new short[length];
        }
        for (int i = 0; i < length; i++) {
            int sum = 0;
            for (short[] frame : frames) {
                if (i < frame.length) {
                    sum += frame[i];
                }
            }
            out[i] = AudioDataUtils.clip(sum);
        }
        return out;
    }
}
