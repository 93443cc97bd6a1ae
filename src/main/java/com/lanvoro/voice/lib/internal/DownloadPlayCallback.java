/*
 * Links a download to playback, holding the manager, the local path the file is saved to, the
 * caller's callback and the url. Both outcomes are posted to a main-thread Handler, since the HTTP
 * callback may run elsewhere while playback and PlayCallback belong on the main thread.
 */
package com.lanvoro.voice.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.interfaces.PlayCallback;

/**
 * Plays a voice file once its download is done, or reports the download error (10011). Both go
 * to the main thread, where playback starts.
 */
class DownloadPlayCallback implements HttpRequestCallback<String> {

    final VoiceFileManager owner;

    final String localPath;

    final PlayCallback callback;

    final String url;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    DownloadPlayCallback(VoiceFileManager owner, String localPath, PlayCallback callback, String url) {
        this.owner = owner;
        this.localPath = localPath;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onResult(String path) {
        MLog.i("voice file downloaded : " + path);
        // Plays localPath, not the reported path, so the file is opened where the manager asked
        // for it to be saved.
        mainHandler.post(() -> owner.startPlayVoice(localPath, callback));
    }

    @Override
    public void onError(Exception error) {
        MLog.e("download voice file error : " + url, error);
        mainHandler.post(new PlayErrorTask(owner, callback, 10011, "download fail : " + url));
    }
}
