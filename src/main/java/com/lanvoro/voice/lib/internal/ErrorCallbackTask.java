/*
 * Runnable that reports a missing record parameter by calling onError with code 10013 and a null
 * third argument; it does nothing when no callback was given.
 */
package com.lanvoro.voice.lib.internal;

import com.lanvoro.voice.lib.interfaces.RecordCallback;

/**
 * 录音参数为空时回调错误的任务
 */
class ErrorCallbackTask implements Runnable {

    final VoiceFileManager owner;

    final RecordCallback callback;

    ErrorCallbackTask(VoiceFileManager owner, RecordCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onError(10013, "param is null", null);
        }
    }

}
