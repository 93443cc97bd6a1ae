// Stand-in for the outside TLV protocol library com.protocol.tlv (no registry serves it); plain working code.
package com.protocol.tlv.v1;

/**
 * Stand-in for the v1 signal header of the outside TLV protocol library (com.protocol.tlv): module
 * id and message code, which together select the signal class, and the message id.
 */
public class TlvAccessHeader {

    private Integer msgCode;
    private Integer moduleId;
    private Long messageId;

    public TlvAccessHeader() {
    }

    public TlvAccessHeader(Integer msgCode, Integer moduleId, Long messageId) {
        this.msgCode = msgCode;
        this.moduleId = moduleId;
        this.messageId = messageId;
    }

    public Integer getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(Integer msgCode) {
        this.msgCode = msgCode;
    }

    public Integer getModuleId() {
        return moduleId;
    }

    public Long getMessageId() {
        return messageId;
    }
}
