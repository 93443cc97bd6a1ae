/*
 * Logout reply with message id 4, carrying only a result code that reads 0 until set.
 */
package com.lanvoro.voice.lib.model.msgv1;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Answer to a logout.
 */
public class LogoutRes extends BaseMessage {

    /**
     * Primitive, so it is never null.
     */
    private int result;

    @Override
    public int getMessageId() {
        return 4;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
