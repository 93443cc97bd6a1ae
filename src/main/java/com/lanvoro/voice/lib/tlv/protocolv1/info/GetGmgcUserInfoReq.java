/*
 * v1 TlvSignal holding a single string field. That field stays null until setThirdUser is called.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.info;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Third-party account lookup, module 0x2900, code 0x2901; thirdUser is the ThirdUser as JSON.
 */
public class GetGmgcUserInfoReq extends TlvSignal {

    /**
     * A plain String, so any encoding is done by the caller before setThirdUser.
     */
    private String thirdUser;

    public GetGmgcUserInfoReq() {
        super(0x2900, 0x2901);
    }

    public String getThirdUser() {
        return thirdUser;
    }

    public void setThirdUser(String thirdUser) {
        this.thirdUser = thirdUser;
    }
}
