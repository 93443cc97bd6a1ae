/*
 * The RecordCallback passed to startVoiceRecord receives the finished file or the error.
 */
package com.lanvoro.voice.lib.interfaces;

import com.lanvoro.voice.lib.model.RecordParam;

/**
 * Records one voice note at a time.
 */
public interface VoiceRecordService {

    boolean isRecording();

    void startVoiceRecord(RecordParam param, RecordCallback callback);

    void stopVoiceRecord();
}
