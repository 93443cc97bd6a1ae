/*
 * A Runnable that, when run, tells the service's audio engine to start playback; it keeps only the
 * service and makes no checks of its own.
 */
package com.lanvoro.voice.lib.login;

/**
 * Starts playback of the room's voice on the work handler; the player keeps running until
 * stopPull or release.
 */
class StartPullTask implements Runnable {
    final VoiceServiceImpl service;

    StartPullTask(VoiceServiceImpl service) {
        this.service = service;
    }

    public void run() {
        this.service.audioEngine.startPlayback();
    }
}
