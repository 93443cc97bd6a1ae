/*
 * Field-less signal whose only content is the module and code passed to the v1 TlvSignal.
 */
package com.lanvoro.voice.lib.tlv.protocolv1;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Room heartbeat request, module 0x1000, code 0x01.
 */
public class HeartbeatReq extends TlvSignal {

    public HeartbeatReq() {
        super(0x1000, 0x01);
    }
}
