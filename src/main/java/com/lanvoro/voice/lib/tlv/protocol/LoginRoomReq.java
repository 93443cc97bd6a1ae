/*
 * Room login request with code 1: app, room and user ids as strings, all null until set;
 * MessageBuilder fills only the app id.
 */
package com.lanvoro.voice.lib.tlv.protocol;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Room login request, code 1.
 */
public class LoginRoomReq extends TlvSignal {

    private String appId;
    private String roomId;
    private String userId;

    public LoginRoomReq() {
        // Code 1 pairs with LoginRoomResp's code 2, the same odd-then-even pairing as logout (3
        // and 4) and the mic (21 and 22).
        super(1);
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
