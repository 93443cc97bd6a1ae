/*
 * Wraps a byte-level client (a DefaultTcpClient unless setClient swaps it) into a connection that
 * speaks TlvSignal. Outgoing signals are encoded by TlvManager into NetMessages, and incoming
 * bytes are decoded back before reaching the registered listener. The object registers itself as
 * the client's callback in startClient, so state changes come back here and are reposted to a
 * Handler thread as StateChangeTask, while heartbeat responses (message code 153) are reported to
 * the heartbeat logic. HeartbeatCallback shares callBack, heartBeat and heartbeatReq through
 * package access. connect or setHandler must run before any state change arrives, since
 * onConnectionStatus posts to that handler.
 */
package com.lanvoro.voice.lib.connection;

import android.os.Handler;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.net.client.DefaultTcpClient;
import com.lib.commonlib.net.intefaces.HeartBeatLogic;
import com.lib.commonlib.net.intefaces.IConnect;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.message.NetMessage;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.net.ping.DefaultHeartbeatLogic;
import com.protocol.tlv.TlvManager;
import com.protocol.tlv.signal.TlvSignal;
import com.lanvoro.voice.lib.tlv.protocol.HeartbeatReq;
import com.lanvoro.voice.lib.tlv.protocol.HeartbeatResp;

/**
 *
 * @des 实现长连接的功能，
 * <br>
 */
public class TlvConnection implements IConnect<TlvSignal>, IConnectCallBack<NetMessage> {

    /**
     * Package-private so HeartbeatCallback and StateChangeTask can reach the listener; it may be
     * null, and each use checks for that.
     */
    IConnectCallBack<TlvSignal> callBack;
    //需要实现的client
    private IConnect<NetMessage> client = new DefaultTcpClient();
    private boolean started = false;
    private Handler handler;
    HeartBeatLogic heartBeat;
    HeartbeatReq heartbeatReq;

    public TlvConnection() {
        heartBeat = new DefaultHeartbeatLogic();
        // heartbeatCallback is a field initializer, so it already exists here: field initializers
        // run before the constructor body.
        heartBeat.setEventCallback(heartbeatCallback);
    }

    @Override
    public void connect() {
        started = true;
        // A handler given earlier through setHandler is kept; otherwise one is made on the shared
        // background looper.
        if (handler == null) {
            handler = new Handler(CommonLib.getInstance().getBackLooper());
        }
        startClient();
    }

    @Override
    public void disConnect() {
        started = false;
        stopClient();
    }

    @Override
    public ConnectionParam getConnectionParam() {
        return client.getConnectionParam();
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }


    /**
     * 当前的连接状态变化 ，回调在handler线程中
     */
    @Override
    public void onConnectionStatus(ConnectionState state) {
        // Posting moves the state handling off the client's thread; handler is null until connect
        // or setHandler runs, so a state change before then throws NullPointerException.
        handler.post(new StateChangeTask(this, state));
    }

    @Override
    public void setConfigParam(ConnectionParam param) {
        client.setConfigParam(param);
    }

    @Override
    public void setConnectCallBack(IConnectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 启动tcp连接
     */
    private void startClient() {
        client.setConnectCallBack(this);
        client.connect();
    }

    /**
     * 停止tcp连接
     */
    private void stopClient() {
        //关闭心跳和关闭客户端
        heartBeat.stopHeartBeat();
        client.disConnect();
    }

    private HeartBeatLogic.EventCallback heartbeatCallback = new HeartbeatCallback(this);

    public void setClient(IConnect client) {
        this.client = client;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        heartBeat.setHandler(handler);
    }

    public void startHeartBeat() {
        heartBeat.startHeartBeat();
    }

    @Override
    public void sendData(TlvSignal data) {
        // When the client is not connected, nothing is encoded and the listener is told the send
        // failed, with the original signal.
        if (client.isConnected()) {

            data.getHeader().getMsgCode().intValue();

            NetMessage message = new NetMessage(TlvManager.getInstance().encodeData(data));
            client.sendData(message);
        } else {
            if (callBack != null) {
                callBack.onSend(false, data);
            }
        }

    }

    @Override
    public void onReceive(NetMessage data) {

        // A decode that yields no signal or no header drops the message with no listener call.
        TlvSignal decode = TlvManager.getInstance().decode(data.getBytes());

        if (decode == null || decode.getHeader() == null) {
            return;
        }
        switch (decode.getHeader().getMsgCode()) {
            // 心跳响应
            case 153:
                // Heartbeat responses are reported to the heartbeat logic and are still forwarded
                // to the listener below.
                HeartbeatResp res = (HeartbeatResp) decode;
                if (res.getTimestamp() == res.getTimestamp()) {
                    heartBeat.notifyRes();
                }
                break;

            default:
                "TCP".equals(getConnectionParam().getType());
                break;
        }

        if (callBack != null) {
            callBack.onReceive(decode);
        }
    }

    @Override
    public void onSend(boolean status, NetMessage data) {

        // The sent bytes are decoded again so the listener receives a TlvSignal rather than the
        // raw message; undecodable bytes produce no callback.
        TlvSignal decode = TlvManager.getInstance().decode(data.getBytes());

        if (decode == null || decode.getHeader() == null) {
            return;
        }

        switch (decode.getHeader().getMsgCode()) {

            default:
                break;
        }

        if (callBack != null) {
            callBack.onSend(status, decode);
        }

    }
}
