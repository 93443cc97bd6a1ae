/*
 * A plain holder for voice session settings, filled through setters and read back through getters.
 * Nothing is validated or defaulted, so unset strings stay null and unset numbers stay 0.
 */
package com.welnoria.voice.model;

/**
 * The game's voice settings: who joins which room, and how audio is sampled and encoded.
 */
public class Info {

    private String appId;
    private String roomId;
    private String userId;
    private int env;
    private int sampleRate;
    private byte audioFormat;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public byte getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(byte audioFormat) {
        this.audioFormat = audioFormat;
    }
}
