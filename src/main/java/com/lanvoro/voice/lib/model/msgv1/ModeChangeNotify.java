/*
 * Notification with message id 25 that no request here pairs with; it carries the new mode, leader
 * mode and a user id, all null until set.
 */
package com.lanvoro.voice.lib.model.msgv1;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * The room's mode or leader changed.
 */
public class ModeChangeNotify extends BaseMessage {

    private Byte mode;
    private Byte leaderMode;
    /**
     * A String here, while LoginRes gives the leader as a Long leaderId.
     */
    private String userId;

    @Override
    public int getMessageId() {
        return 25;
    }

    public Byte getMode() {
        return mode;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    public Byte getLeaderMode() {
        return leaderMode;
    }

    public void setLeaderMode(Byte leaderMode) {
        this.leaderMode = leaderMode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
