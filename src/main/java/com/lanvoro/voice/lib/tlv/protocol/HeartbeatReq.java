/*
 * Heartbeat request with code 152 passed to TlvSignal; MessageBuilder fills the connection type
 * and timestamp and leaves the session id null for the caller.
 */
package com.lanvoro.voice.lib.tlv.protocol;

import com.protocol.tlv.signal.TlvSignal;

/**
 * Heartbeat request, code 152: connection type, UDP session id and send time.
 */
public class HeartbeatReq extends TlvSignal {

    /**
     * Write-only: there is no getter for it.
     */
    private String connType;
    private String sessionId;
    private Long timestamp;

    public HeartbeatReq() {
        super(152);
    }

    public void setConnType(String connType) {
        this.connType = connType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
