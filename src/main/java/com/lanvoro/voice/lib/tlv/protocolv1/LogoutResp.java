/*
 * v1 TlvSignal answering LogoutReq with only an outcome: a numeric result and a message text.
 */
package com.lanvoro.voice.lib.tlv.protocolv1;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Room logout reply, module 0x1000, code 0x1004.
 */
public class LogoutResp extends TlvSignal {

    /**
     * Boxed, so it reads null until set, and unboxing it then would throw.
     */
    private Integer result;
    private String msg;

    public LogoutResp() {
        super(0x1000, 0x1004);
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
