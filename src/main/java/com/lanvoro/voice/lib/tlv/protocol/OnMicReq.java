/*
 * Mic request with code 21 carrying app, room and user ids and a mic type;
 * MessageBuilder.builderMicReq fills all four from AppContext and its argument.
 */
package com.lanvoro.voice.lib.tlv.protocol;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Mic up/down request, code 21 (mic type 1 up, 0 down).
 */
public class OnMicReq extends TlvSignal {

    private String appId;
    private String roomId;
    private String userId;
    /**
     * Boxed, so an unset mic type is null rather than 0, which would read as down.
     */
    private Byte micType;

    public OnMicReq() {
        super(21);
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

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }
}
