/*
 * v1 TlvSignal whose one field, a String room id, selects the room to look up. It stays null until
 * setRoomId is called.
 */
package com.lanvoro.voice.lib.tlv.protocolv1.info;

import com.protocol.tlv.v1.TlvSignal;

/**
 * Room (troops) lookup for a room id, module 0xB300, code 0xB301.
 */
public class GetTroopsInfoReq extends TlvSignal {

    private String roomId;

    public GetTroopsInfoReq() {
        super(0xB300, 0xB301);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
