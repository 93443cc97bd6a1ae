// Stand-in for the outside TLV protocol library com.protocol.tlv (no registry serves it); plain working code.
package com.protocol.tlv.signal;

/**
 * Stand-in for the signal base class of the outside TLV protocol library (com.protocol.tlv, v0).
 * A subclass passes its message code to the constructor, which gives every new instance a header
 * with that code and message id 0; the fields a subclass declares are its TLV body.
 */
public class TlvSignal {

    private TlvHeader header;

    protected TlvSignal(int msgCode) {
        header = new TlvHeader(msgCode, 0);
    }

    public TlvHeader getHeader() {
        return header;
    }

    public void setHeader(TlvHeader header) {
        this.header = header;
    }
}
