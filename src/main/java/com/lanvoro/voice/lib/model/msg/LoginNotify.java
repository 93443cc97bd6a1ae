/*
 * A notice with id 20 whose fields can be filled but have no getters here.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Another user entered the room.
 */
public class LoginNotify extends BaseMessage {

    /**
     * A boxed Integer, so an unset type stays null instead of 0.
     */
    private Integer type;
    private String appId;
    private String roomId;
    private String userId;

    @Override
    public int getMessageId() {
        return 20;
    }

    public void setType(Integer type) {
        this.type = type;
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
