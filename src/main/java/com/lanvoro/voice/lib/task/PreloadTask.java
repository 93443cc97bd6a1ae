package com.lanvoro.voice.lib.task;

/**
 * Started by CloudVoiceLib once the voice service is up; it has nothing of its own to load.
 */
public class PreloadTask extends Thread {
}
