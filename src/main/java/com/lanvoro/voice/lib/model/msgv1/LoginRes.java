/*
 * Login reply with message id 2: a primitive result that reads 0 until set, a message with no
 * getter, and boxed room fields that stay null until set.
 */
package com.lanvoro.voice.lib.model.msgv1;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Answer to Login; result 0 is success and then carries the room's mode and leader.
 */
public class LoginRes extends BaseMessage {

    private int result;
    /**
     * Has only a setter; nothing in this class reads it back.
     */
    private String msg;
    /**
     * Boxed, so a reply that never had the room data set returns null from these getters rather
     * than 0.
     */
    private Byte mode;
    private Byte leaderMode;
    private Long leaderId;

    @Override
    public int getMessageId() {
        return 2;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public Long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(Long leaderId) {
        this.leaderId = leaderId;
    }
}
