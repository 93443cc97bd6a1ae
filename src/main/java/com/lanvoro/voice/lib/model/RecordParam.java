/*
 * A mutable settings object for one recording. Every field starts unset, with null strings and
 * mode 0, and nothing here validates the values.
 */
package com.lanvoro.voice.lib.model;

/**
 * What to record: the file id sent with the upload, the local file path, a free field for the
 * caller and the mode. Mode 3 asks for speech recognition of the recording; any other mode records
 * and uploads only. Unset id, path and ext1 get defaults from VoiceFileManager.
 */
public class RecordParam {

    private String fileId;
    private String filePath;
    private String ext1;
    /**
     * The default mode 0 is not 3, so a RecordParam left untouched records and uploads without
     * recognition.
     */
    private int mode;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
