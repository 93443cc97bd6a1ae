/*
 * Room logout reply with code 4: an int result that reads 0 until set and a message string that is
 * null until set.
 */
package com.lanvoro.voice.lib.tlv.protocol;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Room logout reply, code 4; carries the request's msgId.
 */
public class LogoutRoomResp extends TlvSignal {

    private int result;
    private String msg;

    public LogoutRoomResp() {
        super(4);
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
