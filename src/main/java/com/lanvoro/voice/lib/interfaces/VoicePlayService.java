/*
 * Results of startPlayVoice arrive through the PlayCallback passed with the call.
 */
package com.lanvoro.voice.lib.interfaces;

/**
 * Plays one voice file at a time.
 */
public interface VoicePlayService {

    boolean isPlaying();

    void stopPlayVoice();

    void startPlayVoice(String filePath, PlayCallback playCallback);
}
