/*
 * Filled only by JSON parsing; it has no setters, and the int result defaults to 0 until parsed.
 */
package com.lanvoro.voice.lib.http.model;

/**
 * Answer of the upload service (JSON): result 0 on success, and the file's url once the last
 * piece is in.
 */
public class UploadResp {

    private int result;
    private String url;

    public int getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }
}
