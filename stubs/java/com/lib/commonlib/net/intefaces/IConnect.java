// Stand-in for com.lib.commonlib.net.intefaces.IConnect (outside library, not served by any
// registry): a long connection that sends T and reports through IConnectCallBack<T>.
package com.lib.commonlib.net.intefaces;

import com.lib.commonlib.net.param.ConnectionParam;

public interface IConnect<T> {

    void connect();

    void disConnect();

    ConnectionParam getConnectionParam();

    boolean isConnected();

    void setConfigParam(ConnectionParam param);

    void setConnectCallBack(IConnectCallBack<T> callBack);

    void sendData(T data);
}
