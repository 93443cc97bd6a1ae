/*
 * Filled only by JSON parsing, as there is no setter.
 */
package com.lanvoro.voice.lib.http.model;

/**
 * Answer of the speech service (JSON): the recognised text.
 */
public class SpeechRecognitionResp {

    private String content;

    public String getContent() {
        return content;
    }
}
