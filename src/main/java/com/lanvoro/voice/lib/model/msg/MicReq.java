/*
 * The version 2 mic request; only micType can be read back, while the app, room and user ids can
 * only be set.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Request to go on (1) or off (0) the mic.
 */
public class MicReq extends BaseMessage {

    /**
     * A byte that defaults to 0, so a request whose micType is never set asks to go off the mic.
     */
    private byte micType;
    private String appId;
    private String roomId;
    private String userId;

    @Override
    public int getMessageId() {
        return 5;
    }

    public byte getMicType() {
        return micType;
    }

    public void setMicType(byte micType) {
        this.micType = micType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
