/*
 * Checks the padding of the project's own Base64.encode: one input byte gives two '=', two bytes
 * give one, and three bytes give none.
 */
package com.lanvoro.voice.lib.core.asr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64Test {

    @Test
    public void padsOneAndTwoBytesAndNotThree() {
        assertEquals("TQ==", new String(Base64.encode("M".getBytes())));
        assertEquals("TWE=", new String(Base64.encode("Ma".getBytes())));
        assertEquals("TWFu", new String(Base64.encode("Man".getBytes())));
    }
}
