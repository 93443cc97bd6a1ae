/*
 * Checks each file on a new AudioCheckThread, off the caller's thread.
 */
package com.lanvoro.voice.lib.core;

import java.io.File;

public class AudioChecker {

    public static void checkAudio(File file) {
        new AudioCheckThread(file).start();
    }

}
