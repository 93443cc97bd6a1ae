/*
 * The answer to Logout: result and msg can be set but have no getters, and result is 0 when never
 * set.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Answer to Logout.
 */
public class LogoutRes extends BaseMessage {

    private int result;
    private String msg;

    @Override
    public int getMessageId() {
        return 4;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
