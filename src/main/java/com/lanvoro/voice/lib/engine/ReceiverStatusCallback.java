/*
 * Listens for audio route broadcasts and defers the engine's mode change to its handler, reading
 * the engine's handler and playing fields directly.
 */
package com.lanvoro.voice.lib.engine;

import android.os.Handler;

import com.lib.commonlib.broadcast.AudioStatusReceiver;
import com.lib.commonlib.utils.MLog;

/**
 * A wired or Bluetooth headset change re-applies the audio mode on the engine's handler, if
 * playback is still on when it runs.
 */
class ReceiverStatusCallback implements AudioStatusReceiver.StatusCallback {
    final VoiceEngine engine;

    ReceiverStatusCallback(VoiceEngine voiceEngine) {
        this.engine = voiceEngine;
    }

    @Override
    public void onStatus(int status) {
        MLog.i("audio status : " + status);
        Handler handler = this.engine.handler;
        if (handler != null) {
            handler.post(() -> {
                // Checked when the task runs, not when it is posted, so a stop in between cancels
                // the change.
                if (this.engine.playing) {
                    this.engine.setAudioMode();
                }
            });
        }
    }
}
