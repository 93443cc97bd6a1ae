/*
 * The version 2 room message with id 18. It holds a type, text, a raw body, a voice url with its
 * duration, and three free ext fields. The app, user and room ids can only be set and have no
 * getters here. The content fields all have getters and setters that store and return values as
 * given. Every field starts null, so a message carries only what was set.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * A text or media message sent to, or received from, the room.
 */
public class MultiMessage extends BaseMessage {

    private String appId;
    private String userId;
    private String roomId;
    /**
     * msgType and voiceDuration are boxed, so unset values stay null instead of 0 and can be told
     * apart from a zero that was set.
     */
    private Byte msgType;
    private String textMsg;
    /**
     * The array is stored and returned as the same reference, so changing it after setMsgBody also
     * changes the message.
     */
    private byte[] msgBody;
    private String voiceUrl;
    private String ext1;
    private String ext2;
    private String ext3;
    private Integer voiceDuration;

    @Override
    public int getMessageId() {
        return 18;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Byte getMsgType() {
        return msgType;
    }

    public void setMsgType(Byte msgType) {
        this.msgType = msgType;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public byte[] getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(byte[] msgBody) {
        this.msgBody = msgBody;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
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

    public Integer getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(Integer voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
