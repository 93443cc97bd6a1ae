/*
 * The version 2 logout request; appId can only be set, while roomId and userId can also be read
 * back.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Request to leave the room.
 */
public class Logout extends BaseMessage {

    private String appId;
    private String roomId;
    private String userId;

    @Override
    public int getMessageId() {
        // Always 3, whatever the fields hold.
        return 3;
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
