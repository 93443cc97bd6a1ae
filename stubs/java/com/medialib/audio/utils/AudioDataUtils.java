// Stands in for the media library (com.medialib.audio, not served by any registry):
// level and volume helpers for 16-bit samples.
package com.medialib.audio.utils;

public class AudioDataUtils {

    /** 0-100 over the RMS level from -60 dBFS (and below) to 0 dBFS. */
    public static int computeLevel(short[] samples) {
        if (samples.length == 0) {
            return 0;
        }
        double sum = 0;
        for (short s : samples) {
            sum += s * (double) s;
        }
        double rms = Math.sqrt(sum / samples.length);
        if (rms < 1) {
            return 0;
        }
        double db = 20 * Math.log10(rms / Short.MAX_VALUE);
        return (int) Math.max(0, Math.min(100, (db + 60) * 100 / 60));
    }

    /** dst = src * volume, clipped to the 16-bit range; dst may be src. */
    public static void adjustVolume(short[] src, short[] dst, float volume) {
        int n = Math.min(src.length, dst.length);
        for (int i = 0; i < n; i++) {
            dst[i] = clip(src[i] * volume);
        }
    }

    public static short clip(float value) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }
}
