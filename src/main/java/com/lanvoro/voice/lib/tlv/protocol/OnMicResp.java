/*
 * Mic reply with code 22 echoing the mic type along with an int result and a message.
 */
package com.lanvoro.voice.lib.tlv.protocol;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Mic up/down reply, code 22; carries the request's msgId.
 */
public class OnMicResp extends TlvSignal {

    /**
     * A primitive byte here, unlike the request's boxed Byte, so an unset value reads 0, the same
     * as down.
     */
    private byte micType;
    private int result;
    private String msg;

    public OnMicResp() {
        super(22);
    }

    public byte getMicType() {
        return micType;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
