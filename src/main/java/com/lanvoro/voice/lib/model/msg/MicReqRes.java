/*
 * The answer to MicReq with id 6; result can be read back, while micType and msg can only be set.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Answer to MicReq.
 */
public class MicReqRes extends BaseMessage {

    private byte micType;
    /**
     * An int that is 0 when never set.
     */
    private int result;
    private String msg;

    @Override
    public int getMessageId() {
        return 6;
    }

    public void setMicType(byte micType) {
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
