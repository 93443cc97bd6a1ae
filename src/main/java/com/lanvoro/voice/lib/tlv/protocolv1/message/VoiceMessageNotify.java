/*
 * v1 TlvSignal carrying raw bytes in msg and the sender's account id as a Long.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.message;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Voice frame of another room member, module 0x1000, code 0x1009.
 */
public class VoiceMessageNotify extends TlvSignal {

    /**
     * Raw bytes, unlike the String msg of the reply signals. The setter and getter pass the array
     * reference itself, not a copy.
     */
    private byte[] msg;
    private Long yunvaId;

    public VoiceMessageNotify() {
        super(0x1000, 0x1009);
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public Long getYunvaId() {
        return yunvaId;
    }

    public void setYunvaId(Long yunvaId) {
        this.yunvaId = yunvaId;
    }
}
