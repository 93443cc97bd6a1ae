/*
 * v1 TlvSignal answering LoginReq. Result and msg report the outcome, and the remaining three
 * fields describe the room.
 */
package com.lanvoro.voice.lib.tlv.protocolv1;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Room login reply, module 0x1000, code 0x1002; result 0 is success and then carries the room's
 * mode and leader.
 */
public class LoginResp extends TlvSignal {

    /**
     * Boxed Integer, so a value that was never set reads as null rather than 0; check for null
     * before unboxing or comparing.
     */
    private Integer result;
    private String msg;
    /**
     * mode and leaderMode are single boxed bytes, the same as the fields of those names in
     * ModeChangeNotify.
     */
    private Byte mode;
    private Byte leaderMode;
    /**
     * ModeChangeNotify carries the same Long under the name yunvaId.
     */
    private Long leaderId;

    public LoginResp() {
        super(0x1000, 0x1002);
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public Long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(Long leaderId) {
        this.leaderId = leaderId;
    }
}
