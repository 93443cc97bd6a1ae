/*
 * A notice with id 21 whose app, room and user ids can be set but have no getters here.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Another user left the room.
 */
public class LogoutNotify extends BaseMessage {

    private String appId;
    private String roomId;
    private String userId;

    @Override
    public int getMessageId() {
        return 21;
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
