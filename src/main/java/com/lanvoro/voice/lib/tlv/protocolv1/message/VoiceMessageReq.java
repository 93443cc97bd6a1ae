/*
 * v1 TlvSignal carrying raw bytes together with the room and account ids.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.message;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Voice frame sent to the room, module 0x1000, code 0x1007.
 */
public class VoiceMessageReq extends TlvSignal {

    /**
     * Stored by reference, so changing the array after setMsg changes the message that is sent.
     */
    private byte[] msg;
    /**
     * Same name and type as troopsId in LoginReq and GetTroopsInfoResp.
     */
    private Long troopsId;
    private Long yunvaId;
    private String expand;

    public VoiceMessageReq() {
        super(0x1000, 0x1007);
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public Long getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(Long troopsId) {
        this.troopsId = troopsId;
    }

    public Long getYunvaId() {
        return yunvaId;
    }

    public void setYunvaId(Long yunvaId) {
        this.yunvaId = yunvaId;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
