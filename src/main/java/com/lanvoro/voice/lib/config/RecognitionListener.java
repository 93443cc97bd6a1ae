/*
 * Callback receiving recognition text and URL with a finish flag, or an error code.
 */
package com.lanvoro.voice.lib.config;

public interface RecognitionListener {

    void onResult(int isFinish, String text, String url);

    void onError(int code);
}
