/*
 * v1 TlvSignal carrying two Byte values and a Long. mode and leaderMode match the fields of
 * LoginResp by name and type, and yunvaId holds the value LoginResp calls leaderId.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.notify;

import com.protocol.tlv.v1.TlvSignal;

/**
 * The room's mode or leader changed, module 0x1000, code 0x100A; yunvaId is the leader.
 */
public class ModeChangeNotify extends TlvSignal {

    /**
     * Boxed, so these read null until set.
     */
    private Byte mode;
    private Byte leaderMode;
    private Long yunvaId;

    public ModeChangeNotify() {
        super(0x1000, 0x100A);
    }

    public Byte getMode() {
        return mode;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    public Byte getLeaderMode() {
        return leaderMode;
    }

    public void setLeaderMode(Byte leaderMode) {
        this.leaderMode = leaderMode;
    }

    public Long getYunvaId() {
        return yunvaId;
    }

    public void setYunvaId(Long yunvaId) {
        this.yunvaId = yunvaId;
    }
}
