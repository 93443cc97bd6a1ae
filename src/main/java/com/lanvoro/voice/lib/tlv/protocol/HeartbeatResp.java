/*
 * Heartbeat reply with code 153, holding one boxed timestamp that stays null until set, so readers
 * must handle null.
 */
package com.lanvoro.voice.lib.tlv.protocol;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Heartbeat reply, code 153: the timestamp of the request it answers.
 */
public class HeartbeatResp extends TlvSignal {

    private Long timestamp;

    public HeartbeatResp() {
        super(153);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
