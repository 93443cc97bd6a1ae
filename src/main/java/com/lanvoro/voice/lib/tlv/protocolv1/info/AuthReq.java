/*
 * v1 TlvSignal carrying an account id and a password. Both are plain holders filled through the
 * setters before sending.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.info;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Account auth request, module 0x2000, code 0x2003.
 */
public class AuthReq extends TlvSignal {

    /**
     * Long, the same type as yunvaId in RegisterResp and GetGmgcUserInfoResp.
     */
    private Long yunvaId;
    private String password;

    public AuthReq() {
        super(0x2000, 0x2003);
    }

    public Long getYunvaId() {
        return yunvaId;
    }

    public void setYunvaId(Long yunvaId) {
        this.yunvaId = yunvaId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
