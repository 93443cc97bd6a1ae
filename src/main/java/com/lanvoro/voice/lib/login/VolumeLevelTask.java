/*
 * Carries one user's level to the service's volume callback. The user id and level are fixed when
 * the task is built, so they stay the same while the task waits to run.
 */
package com.lanvoro.voice.lib.login;

/**
 * Hands one volume level report to the service's volume callback, if one is set, on the main
 * looper.
 */
class VolumeLevelTask implements Runnable {
    final VolumeForwarder forwarder;
    final String userId;
    final int level;

    VolumeLevelTask(VolumeForwarder forwarder, String userId, int level) {
        this.forwarder = forwarder;
        this.userId = userId;
        this.level = level;
    }

    public void run() {
        // An unset callback drops the report silently.
        if (this.forwarder.service.volumeCallback != null) {
            this.forwarder.service.volumeCallback.onVolumeLevel(this.userId, this.level);
        }
    }
}
