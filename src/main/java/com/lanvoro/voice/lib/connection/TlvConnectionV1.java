/*
 * Same shape as TlvConnection but on the V1 protocol: signals are encoded and decoded by
 * TlvManagerV1, state changes are posted as StateChangeTaskV1, and heartbeat events go to
 * HeartbeatCallbackV1. Sends run under the object's lock and reuse one NetMessage. Heartbeat
 * responses (message code 2) feed only the heartbeat logic and, unlike other messages, are not
 * passed to the listener. As in TlvConnection, connect or setHandler has to run before a state
 * change arrives, because onConnectionStatus posts to that handler.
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
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.protocol.tlv.v1.TlvManagerV1;
import com.protocol.tlv.v1.TlvSignal;
import com.lanvoro.voice.lib.tlv.protocolv1.HeartbeatReq;
import com.lanvoro.voice.lib.tlv.protocolv1.HeartbeatResp;

/**
 *
 * @des 实现长连接的功能，
 * <br>
 */
public class TlvConnectionV1 implements IConnect<TlvSignal>, IConnectCallBack<NetMessage> {

    IConnectCallBack<TlvSignal> callBack;
    //需要实现的client
    private IConnect<NetMessage> client = new DefaultTcpClient();
    private boolean started = false;
    private Handler handler;
    HeartBeatLogic heartBeat;
    HeartbeatReq heartbeatReq;
    //复用的发送消息对象
    private NetMessage lastMessage;

    public TlvConnectionV1() {
        heartBeat = new DefaultHeartbeatLogic();
        heartBeat.setEventCallback(heartbeatCallback);
    }

    @Override
    public void connect() {
        started = true;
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
        handler.post(new StateChangeTaskV1(this, state));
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

    private HeartBeatLogic.EventCallback heartbeatCallback = new HeartbeatCallbackV1(this);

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
        // The lock keeps two threads from refilling lastMessage at the same time.
        synchronized (this) {
            // A null signal also takes the failure branch, so the listener receives onSend(false,
            // null).
            if (client.isConnected() && data != null) {
                int msgCode = data.getMsgCode();
                // Codes 0x01 and 0x1007 are left out of the debug log; every other outgoing signal
                // is logged as JSON.
                if (msgCode != 0x01 && msgCode != 0x1007) {
                    MLog.d(data.getClass().getSimpleName() + "  sendData ： " + DataJsonTranslation.objectToJson(data));
                }

                if (lastMessage == null) {
                    lastMessage = new NetMessage();
                }
                lastMessage.fromData(TlvManagerV1.getInstance().encodeData(data));
                client.sendData(lastMessage);
            } else {
                if (callBack != null) {
                    callBack.onSend(false, data);
                }
            }
        }
    }

    @Override
    public void onReceive(NetMessage data) {

        TlvSignal decode = TlvManagerV1.getInstance().decode(data.getBytes());

        if (decode == null || decode.getHeader() == null) {
            return;
        }
        switch (decode.getHeader().getMsgCode()) {
            // 心跳响应
            case 2:

                    // Heartbeat response: only the heartbeat logic hears of it; the listener is
                    // not called.
                    HeartbeatResp res = (HeartbeatResp) decode;
                        heartBeat.notifyRes();

                break;
            default:
                // Every other decoded message reaches the listener, when one is set.
                if (callBack != null) {
                    callBack.onReceive(decode);
                }
                break;
        }
    }

    @Override
    public void onSend(boolean status, NetMessage data) {

        // Sent bytes are decoded back for the listener; a decode with no signal or header produces
        // no callback.
        TlvSignal decode = TlvManagerV1.getInstance().decode(data.getBytes());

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
