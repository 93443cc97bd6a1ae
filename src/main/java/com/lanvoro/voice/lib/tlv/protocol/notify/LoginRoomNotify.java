/*
 * Message object of the single-code TlvSignal family that carries the app, room and user ids plus
 * a numeric type. Whoever builds or decodes the signal fills these through the plain accessors.
 */
package com.lanvoro.voice.lib.tlv.protocol.notify;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Another user entered the room, code 7.
 */
public class LoginRoomNotify extends TlvSignal {

    /**
     * Boxed Integer, so it reads null until setType is called, and unboxing it then would throw.
     */
    private Integer type;
    private String appId;
    private String roomId;
    private String userId;

    public LoginRoomNotify() {
        super(7);
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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
}
