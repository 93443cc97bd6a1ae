/*
 * Encodes bytes as standard Base64 text and pads the last group with '='.
 */
package com.lanvoro.voice.lib.core.asr;

public class Base64 {

    /**
     * Index 64 is the '=' pad that encode uses for missing trailing bytes.
     */
    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private static byte[] DECODE_TABLE = new byte[256];

    static {
        for (int i = 0; i < DECODE_TABLE.length; ++i) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; ++i) {
            DECODE_TABLE[i] = (byte)(i - 'A');
        }
        for (int i = 'a'; i <= 'z'; ++i) {
            DECODE_TABLE[i] = (byte)(26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; ++i) {
            DECODE_TABLE[i] = (byte)(52 + i - '0');
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    public static char[] encode(byte[] data) {
        // Each started three-byte group gives four chars, so 4 bytes give ((4+2)/3)*4 = 8.
        char[] out = new char[((data.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;

            // The group is packed into 24 bits, with missing bytes left zero; for "Ma" (0x4D,
            // 0x61), val is 0x4D6100, which splits into 19, 22, 4 and a pad, giving "TWE=".
            int val = (0xFF & (int) data[i]);
            val <<= 8;
            if ((i + 1) < data.length) {
                val |= (0xFF & (int) data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length) {
                val |= (0xFF & (int) data[i + 2]);
                quad = true;
            }
            // Chars are filled from the last back, shifting six bits each time; trip and quad mark
            // whether the second and third bytes exist, and the pad is used otherwise.
            out[index + 3] = ALPHABET[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = ALPHABET[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = ALPHABET[val & 0x3F];
            val >>= 6;
            out[index + 0] = ALPHABET[val & 0x3F];
        }
        return out;
    }
}
