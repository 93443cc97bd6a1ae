/*
 * v1 TlvSignal answering OnMicReq. It gives the outcome as result and msg, plus a micType byte
 * like the one in the request.
 */
package com.lanvoro.voice.lib.tlv.protocolv1;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Mic reply, module 0x1000, code 0x1006.
 */
public class OnMicResp extends TlvSignal {

    private Integer result;
    private String msg;
    /**
     * Same name and type as OnMicReq.micType.
     */
    private Byte micType;

    public OnMicResp() {
        super(0x1000, 0x1006);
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

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }
}
