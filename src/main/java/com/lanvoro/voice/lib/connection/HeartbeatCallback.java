/*
 * Reacts to events from the heartbeat logic on behalf of a TlvConnection: event 0 reports a
 * heartbeat timeout, and event 1 builds and sends a fresh heartbeat request.
 */
package com.lanvoro.voice.lib.connection;

import com.lib.commonlib.net.intefaces.HeartBeatLogic;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.tlv.MessageBuilder;

/**
 * @des 心跳事件回调 <br>
 *
 */
class HeartbeatCallback implements HeartBeatLogic.EventCallback {

	final TlvConnection connection;

	HeartbeatCallback(TlvConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onEvent(int event) {
		switch (event) {
			case 0:
				//超时结束连接
				MLog.i("Type : " + connection.getConnectionParam().getType() + " heart beat timeout ,reconnect");
				// Only TCP connections pass the timeout on, as connection state 8, and only when a
				// listener is set; a UDP timeout is just logged.
				if (("TCP".equals(connection.getConnectionParam().getType())) && connection.callBack != null) {
					connection.callBack.onConnectionStatus(new ConnectionState(8));
				}
				break;
			case 1:
				//发送
				connection.heartbeatReq = MessageBuilder.builderHeartbeatReq(connection.getConnectionParam().getType());
				if ("UDP".equals(connection.getConnectionParam().getType())) {
					connection.heartbeatReq.setSessionId(connection.getConnectionParam().getSessionId());
				}
				connection.sendData(connection.heartbeatReq);
				break;
			default:
				break;
		}
	}

}
