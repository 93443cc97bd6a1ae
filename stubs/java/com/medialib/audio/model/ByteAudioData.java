// Stands in for the media library (com.medialib.audio, not served by any registry):
// one packet of audio: encode type 0 = 16-bit PCM, 1 = codec data.
package com.medialib.audio.model;

public class ByteAudioData {
    /** The user the packet belongs to. */
    private String context;
    private byte[] data;
    private byte voiceEncodeType;
    private int sampleRate;
    private long timeStamp;
    private int agvPower;
    private int level;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getVoiceEncodeType() {
        return voiceEncodeType;
    }

    public void setVoiceEncodeType(byte voiceEncodeType) {
        this.voiceEncodeType = voiceEncodeType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getAgvPower() {
        return agvPower;
    }

    public void setAgvPower(int agvPower) {
        this.agvPower = agvPower;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
