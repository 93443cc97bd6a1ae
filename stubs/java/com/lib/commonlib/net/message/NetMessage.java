// Stand-in for com.lib.commonlib.net.message.NetMessage (outside library, not served by any
// registry): the payload bytes of one frame on a connection.
package com.lib.commonlib.net.message;

public class NetMessage {

    private byte[] bytes;

    public NetMessage() {
    }

    public NetMessage(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Replaces the payload, so one message object can be reused.
     */
    public void fromData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
