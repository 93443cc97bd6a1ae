/*
 * Field-less request identified only by the module and code handed to TlvSignal.
 */
package com.lanvoro.voice.lib.tlv.protocolv1;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Room logout request, module 0x1000, code 0x1003; the room server knows the user from the
 * connection.
 */
public class LogoutReq extends TlvSignal {

    public LogoutReq() {
        super(0x1000, 0x1003);
    }
}
