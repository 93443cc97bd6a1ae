/*
 * Field-less reply to HeartbeatReq, identified only by the module and code given to TlvSignal.
 */
package com.lanvoro.voice.lib.tlv.protocolv1;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Room heartbeat reply, module 0x1000, code 0x02.
 */
public class HeartbeatResp extends TlvSignal {

    public HeartbeatResp() {
        super(0x1000, 0x02);
    }
}
