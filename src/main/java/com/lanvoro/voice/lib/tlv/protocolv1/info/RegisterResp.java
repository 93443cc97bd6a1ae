/*
 * v1 TlvSignal answering RegisterReq. It gives the outcome as result and msg, and the new
 * account's id and password.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.info;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Account register reply, module 0x2000, code 0x2002.
 */
public class RegisterResp extends TlvSignal {

    /**
     * Boxed Integer, null until setResult is called.
     */
    private Integer result;
    private String msg;
    /**
     * yunvaId and password match the fields of AuthReq by name and type.
     */
    private Long yunvaId;
    private String password;

    public RegisterResp() {
        super(0x2000, 0x2002);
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
