/*
 * The version 2 login answer, holding a result code and a text.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Answer to Login; result 0 is success.
 */
public class LoginRes extends BaseMessage {

    /**
     * A primitive int, so a result that is never set reads as 0, which counts as success.
     */
    private int result;
    private String msg;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
