/*
 * Room message signal with code 5 holding addressing ids, a message type, a raw body, voice
 * settings, a timestamp, three extension strings, text, and a voice URL with its duration; every
 * field is boxed or a reference, so each stays null until set.
 */
package com.lanvoro.voice.lib.tlv.protocol;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Room message (voice frame, text or voice note), code 5, both sent and received.
 */
public class SendMessageReq extends TlvSignal {

    /**
     * MessageBuilder.builderSendMessageReq fills these three from AppContext; everything below is
     * left to the caller.
     */
    private String appId;
    private String roomId;
    private String userId;
    private Byte msgType;
    /**
     * Held by reference: the getter returns and the setter stores the same array, so later changes
     * to it show through.
     */
    private byte[] msgBody;
    /**
     * Boxed: an unset rate, encode type or duration is null, not 0.
     */
    private Integer sampleRate;
    private Byte voiceEncodeType;
    /**
     * Spelled timestemp in the field and both accessors; renaming only one of them breaks the
     * getter and setter pair.
     */
    private Long timestemp;
    private String agvPower;
    private String ext1;
    private String ext2;
    private String ext3;
    /**
     * Text, voice URL and duration sit beside msgBody; nothing here stops several of them being
     * set at once.
     */
    private String textMsg;
    private String voiceUrl;
    private Integer voiceDuration;

    public SendMessageReq() {
        super(5);
    }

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

    public Byte getMsgType() {
        return msgType;
    }

    public void setMsgType(Byte msgType) {
        this.msgType = msgType;
    }

    public byte[] getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(byte[] msgBody) {
        this.msgBody = msgBody;
    }

    public Integer getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
    }

    public Byte getVoiceEncodeType() {
        return voiceEncodeType;
    }

    public void setVoiceEncodeType(Byte voiceEncodeType) {
        this.voiceEncodeType = voiceEncodeType;
    }

    public Long getTimestemp() {
        return timestemp;
    }

    public void setTimestemp(Long timestemp) {
        this.timestemp = timestemp;
    }

    public String getAgvPower() {
        return agvPower;
    }

    public void setAgvPower(String agvPower) {
        this.agvPower = agvPower;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public Integer getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(Integer voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
