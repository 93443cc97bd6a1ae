/*
 * v1 TlvSignal answering AuthReq with an outcome (result, msg) and the account's nickName.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.info;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Account auth reply, module 0x2000, code 0x2004.
 */
public class AuthResp extends TlvSignal {

    /**
     * Boxed Integer, null until setResult is called.
     */
    private Integer result;
    private String msg;
    /**
     * Spelled nickName here but nickname in GetGmgcUserInfoResp, and each accessor follows its own
     * field's spelling.
     */
    private String nickName;

    public AuthResp() {
        super(0x2000, 0x2004);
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
