// Stand-in for com.lib.commonlib.net.param.ConnectionState (outside library, not served by any
// registry). Codes from DefaultTcpClient: 0 connected, 2 closed by the peer, 5 connect failed or
// the connection broke; 8 (heartbeat timeout) is made by the connection layer above.
package com.lib.commonlib.net.param;

public class ConnectionState {

    public int connectionState;

    public ConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }
}
