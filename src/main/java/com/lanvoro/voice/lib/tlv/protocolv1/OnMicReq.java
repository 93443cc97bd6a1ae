/*
 * v1 TlvSignal asking to change the sender's mic state; micType is its only field.
 */
package com.lanvoro.voice.lib.tlv.protocolv1;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Mic request, module 0x1000, code 0x1005: micType 1 goes on the mic, 0 off.
 */
public class OnMicReq extends TlvSignal {

    /**
     * Boxed Byte, null until setMicType is called.
     */
    private Byte micType;

    public OnMicReq() {
        super(0x1000, 0x1005);
    }

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }
}
