// Stand-in for the outside TLV protocol library com.protocol.tlv (no registry serves it); plain working code.
package com.protocol.tlv.signal;

/**
 * Stand-in for the signal header of the outside TLV protocol library (com.protocol.tlv, v0): the
 * message code that selects the signal class, and the message id that pairs a reply with its
 * request.
 */
public class TlvHeader {

    private Integer msgCode;
    private long msgId;

    public TlvHeader() {
    }

    public TlvHeader(int msgCode, long msgId) {
        this.msgCode = msgCode;
        this.msgId = msgId;
    }

    public Integer getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(Integer msgCode) {
        this.msgCode = msgCode;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
