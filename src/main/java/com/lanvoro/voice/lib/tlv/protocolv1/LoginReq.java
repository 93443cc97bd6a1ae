/*
 * v1 TlvSignal sent to join a room. Its three fields are plain holders the caller fills before
 * sending, and userInfo is kept as a string rather than as an object.
 */
package com.lanvoro.voice.lib.tlv.protocolv1;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Room login request, module 0x1000, code 0x1001; userInfo is the user's UserMicInfo as JSON.
 */
public class LoginReq extends TlvSignal {

    /**
     * Same name and type as the troopsId field of GetTroopsInfoResp.
     */
    private Long troopsId;
    private String token;
    private String userInfo;

    public LoginReq() {
        super(0x1000, 0x1001);
    }

    public Long getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(Long troopsId) {
        this.troopsId = troopsId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
