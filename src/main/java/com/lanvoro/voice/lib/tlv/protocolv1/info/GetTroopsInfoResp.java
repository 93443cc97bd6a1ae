/*
 * v1 TlvSignal answering GetTroopsInfoReq. Result and msg give the outcome, and the other four
 * fields name the room and where to connect.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.info;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Room (troops) reply with the room server address and login token, module 0xB300, code 0xB302.
 */
public class GetTroopsInfoResp extends TlvSignal {

    /**
     * Boxed Integer, null until setResult is called.
     */
    private Integer result;
    private String msg;
    /**
     * troopsId and token share names and types with the fields of LoginReq.
     */
    private Long troopsId;
    private String token;
    private String host;
    /**
     * Boxed Integer, so it reads null until set, and unboxing it then would throw.
     */
    private Integer port;

    public GetTroopsInfoResp() {
        super(0xB300, 0xB302);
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

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
