/*
 * A plain result object for one finished recording; the setters store values as given and the
 * getters return them as they are.
 */
package com.lanvoro.voice.lib.model;

/**
 * A finished voice note: local file, uploaded url (empty when the upload failed), recognised text
 * (empty without recognition) and duration in milliseconds.
 */
public class VoiceFileInfo {

    private String filePath;
    private String url;
    private String text;
    /**
     * Milliseconds in an int, so 2.5 seconds is 2500; the field stays 0 when it is never set.
     */
    private int duration;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
