/*
 * Mic reply with message id 6, echoing the mic type with a result code and a message that has no
 * getter.
 */
package com.lanvoro.voice.lib.model.msgv1;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Answer to MicReq.
 */
public class MicReqRes extends BaseMessage {

    /**
     * Boxed and null until set, while result is a primitive that reads 0 until set.
     */
    private Byte micType;
    private int result;
    private String msg;

    @Override
    public int getMessageId() {
        return 6;
    }

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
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
}
