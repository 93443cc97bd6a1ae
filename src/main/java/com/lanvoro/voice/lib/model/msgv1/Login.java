/*
 * Room login request with message id 1, answered by LoginRes with id 2; it carries an optional
 * third-party user plus room, user and password strings, all null until set.
 */
package com.lanvoro.voice.lib.model.msgv1;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Request to enter a room (version 1). Without a third-party user, userId and password
 * are the yunva account; a userId with an empty password registers a new one. An empty
 * userId or roomId is refused with result 10000.
 */
public class Login extends BaseMessage {

    /**
     * Null when the login uses the account in userId and password rather than a third-party user.
     */
    private ThirdUser thirdUser;
    private String roomId;
    private String userId;
    private String password;

    @Override
    public int getMessageId() {
        // Requests here take odd ids and their replies the next even one, as 1 and 2 for login and
        // 5 and 6 for the mic.
        return 1;
    }

    public ThirdUser getThirdUser() {
        return thirdUser;
    }

    public void setThirdUser(ThirdUser thirdUser) {
        this.thirdUser = thirdUser;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
