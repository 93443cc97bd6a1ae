// Stand-in for com.lib.commonlib.net.intefaces.IConnectCallBack (outside library, not served by any
// registry).
package com.lib.commonlib.net.intefaces;

import com.lib.commonlib.net.param.ConnectionState;

public interface IConnectCallBack<T> {

    void onConnectionStatus(ConnectionState state);

    void onReceive(T data);

    void onSend(boolean success, T data);
}
