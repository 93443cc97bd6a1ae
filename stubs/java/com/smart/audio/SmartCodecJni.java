// Stands in for the native voice codec (com.smart.audio.SmartCodecJni over libsmartvoice.so, not
// served by any registry): 8-bit mu-law (G.711) in plain Java, one byte per 16-bit sample, with a
// simple echo suppressor.
package com.smart.audio;

public class SmartCodecJni {
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private volatile boolean echoEnabled;
    /** Mean amplitude of the frame last played, the echo reference. */
    private volatile int renderAmplitude;

    public void setEchoEnabled(boolean enabled) {
        echoEnabled = enabled;
    }

    public void setRenderData(short[] pcm) {
        renderAmplitude = meanAmplitude(pcm, pcm.length);
    }

    /**
     * Encodes length samples into out and returns the bytes written. With echo suppression on, a
     * frame quieter than the one being played is taken for its echo and attenuated by 24 dB.
     */
    public int encode(short[] pcm, int length, byte[] out) {
        int n = Math.min(length, out.length);
        int shift = echoEnabled && meanAmplitude(pcm, n) < renderAmplitude ? 4 : 0;
        for (int i = 0; i < n; i++) {
            out[i] = linearToMuLaw(pcm[i] >> shift);
        }
        return n;
    }

    /** Decodes length bytes into out and returns the samples written. */
    public int decode(byte[] data, int length, short[] out) {
        int n = Math.min(length, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = muLawToLinear(data[i]);
        }
        return n;
    }

    private static int meanAmplitude(short[] pcm, int length) {
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += Math.abs(pcm[i]);
        }
        return length == 0 ? 0 : (int) (sum / length);
    }

    private static byte linearToMuLaw(int sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(sample), CLIP) + BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (magnitude >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    private static short muLawToLinear(byte code) {
        int u = ~code & 0xFF;
        int magnitude = ((((u & 0x0F) << 3) + BIAS) << ((u >> 4) & 0x07)) - BIAS;
        return (short) ((u & 0x80) != 0 ? -magnitude : magnitude);
    }
}
