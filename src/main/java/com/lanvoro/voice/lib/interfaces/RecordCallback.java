package com.lanvoro.voice.lib.interfaces;

import com.lanvoro.voice.lib.model.RecordParam;
import com.lanvoro.voice.lib.model.VoiceFileInfo;

/**
 * Result of a voice recording; called on the main thread.
 */
public interface RecordCallback {

    /**
     * The recording ended and was uploaded: the file info holds its path, url, text and duration.
     * A failed upload leaves the url empty.
     */
    void onRecordFinish(VoiceFileInfo fileInfo);

    /**
     * 10013 the record param is null (param then null), 10014 the recording failed.
     */
    void onError(int code, String msg, RecordParam param);
}
