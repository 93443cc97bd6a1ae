/*
 * Field-less request; the module and code passed to TlvSignal are its whole content.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.info;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Account register request, module 0x2000, code 0x2001.
 */
public class RegisterReq extends TlvSignal {

    public RegisterReq() {
        super(0x2000, 0x2001);
    }
}
