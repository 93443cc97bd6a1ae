// Stand-in for the outside TLV protocol library com.protocol.tlv (no registry serves it); plain working code.
package com.protocol.tlv.v1;

/**
 * Stand-in for the v1 signal base class of the outside TLV protocol library (com.protocol.tlv). A
 * subclass passes its module id and message code to the constructor; the fields it declares are
 * its TLV body. The header (message id) is optional until the signal is sent or received.
 */
public class TlvSignal {

    private final transient int moduleId;
    private final transient int msgCode;
    private TlvAccessHeader header;

    protected TlvSignal(int moduleId, int msgCode) {
        this.moduleId = moduleId;
        this.msgCode = msgCode;
    }

    public TlvAccessHeader getHeader() {
        return header;
    }

    public void setHeader(TlvAccessHeader header) {
        this.header = header;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public Integer getModuleId() {
        return moduleId;
    }
}
