/*
 * Joins the play and record operations in one contract; startPlayVoiceByUrl takes a file id
 * alongside the url, and all results arrive through the given callbacks.
 */
package com.lanvoro.voice.lib.interfaces;

import com.lanvoro.voice.lib.model.RecordParam;

/**
 * Voice notes: record and upload, play a local file or a downloaded url.
 */
public interface VoiceFileService {

    boolean isPlaying();

    boolean isRecording();

    void startPlayVoice(String filePath, PlayCallback playCallback);

    void startPlayVoiceByUrl(String fileUrl, String fileId, PlayCallback playCallback);

    void startVoiceRecord(RecordParam recordParam, RecordCallback callback);

    void stopPlayVoice();

    void stopVoiceRecord();
}
