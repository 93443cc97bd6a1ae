/*
 * Passes each volume level from the audio engine to the main thread by posting a VolumeLevelTask
 * on the service's mainHandler.
 */
package com.lanvoro.voice.lib.login;

import com.medialib.audio.interfaces.VolumeCallback;

class VolumeForwarder implements VolumeCallback {
    final VoiceServiceImpl service;

    VolumeForwarder(VoiceServiceImpl service) {
        this.service = service;
    }

    public void onVolumeLevel(String userId, int level) {
        this.service.mainHandler.post(new VolumeLevelTask(this, userId, level));
    }
}
