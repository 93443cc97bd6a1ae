package com.lanvoro.voice.lib.interfaces;

/**
 * Result of playing a voice file; called on the main thread.
 */
public interface PlayCallback {

    /**
     * The file played to its end.
     */
    void onPlayComplete();

    /**
     * 10010 file or url missing, 10011 download failed, 10012 the player failed.
     */
    void onError(int code, String msg);
}
