/*
 * Room login reply with code 2: an int result that reads 0 until set and a message string that
 * stays null until set.
 */
package com.lanvoro.voice.lib.tlv.protocol;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Room login reply, code 2; carries the request's msgId.
 */
public class LoginRoomResp extends TlvSignal {

    private int result;
    private String msg;

    public LoginRoomResp() {
        super(2);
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
