/*
 * Message object of the single-code TlvSignal family naming the app, room and user that left.
 * Unlike LoginRoomNotify it has no type field, so only these three strings travel with it.
 */
package com.lanvoro.voice.lib.tlv.protocol.notify;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Another user left the room, code 9.
 */
public class LogoutRoomNotify extends TlvSignal {

    private String appId;
    private String roomId;
    private String userId;

    public LogoutRoomNotify() {
        super(9);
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
