/*
 * v1 TlvSignal answering GetGmgcUserInfoReq. Besides result and msg, it returns an account
 * (yunvaId, password, nickname) together with a third-party id and name, so one reply holds both
 * sides of the pairing.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.info;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Third-party account reply, module 0x2900, code 0x2902.
 */
public class GetGmgcUserInfoResp extends TlvSignal {

    /**
     * Boxed Integer, null until setResult is called.
     */
    private Integer result;
    private String msg;
    /**
     * yunvaId and password have the same names and types as in RegisterResp and AuthReq.
     */
    private Long yunvaId;
    private String password;
    private String nickname;
    /**
     * The third-party id is a String, while the account id above is a Long.
     */
    private String thirdUserId;
    private String thirdUserName;

    public GetGmgcUserInfoResp() {
        super(0x2900, 0x2902);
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }
}
