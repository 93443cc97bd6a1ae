/*
 * Carries a code and a message to the main thread; with a null callback the task does nothing, so
 * callers may pass none.
 */
package com.lanvoro.voice.lib.internal;

import com.lanvoro.voice.lib.interfaces.PlayCallback;

/**
 * Reports a play error; posted to the main thread.
 */
class PlayErrorTask implements Runnable {

    final VoiceFileManager owner;

    final PlayCallback callback;

    final int code;

    final String msg;

    PlayErrorTask(VoiceFileManager owner, PlayCallback callback, int code, String msg) {
        this.owner = owner;
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

}
