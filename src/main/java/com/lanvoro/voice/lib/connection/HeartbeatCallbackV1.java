/*
 * Turns heartbeat events of a TlvConnectionV1 into actions, reading its connection param, callBack
 * and heartbeatReq fields directly. A timeout is only reported here; whether to reconnect is left
 * to the connection's callback.
 */
package com.lanvoro.voice.lib.connection;

import com.lib.commonlib.net.intefaces.HeartBeatLogic;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.tlv.protocolv1.HeartbeatReq;

/**
 * Heartbeat events of the version 1 room connection: event 0 (no reply in time) is passed up as
 * ConnectionState(8) for TCP, event 1 sends a heartbeat.
 */
class HeartbeatCallbackV1 implements HeartBeatLogic.EventCallback {

	final TlvConnectionV1 connection;

	HeartbeatCallbackV1(TlvConnectionV1 connection) {
		this.connection = connection;
	}

	@Override
	public void onEvent(int event) {
		switch (event) {
			case 0:
				MLog.i("Type : " + connection.getConnectionParam().getType() + " heart beat timeout ,reconnect");
				// Only TCP connections report the timeout, as state 8; for other types, or with no
				// callback set, the timeout is only logged.
				if ("TCP".equals(connection.getConnectionParam().getType()) && connection.callBack != null) {
					connection.callBack.onConnectionStatus(new ConnectionState(8));
				}
				break;
			case 1:
				// The request has no fields, so one is made once and sent for every beat.
				if (connection.heartbeatReq == null) {
					connection.heartbeatReq = new HeartbeatReq();
				}
				connection.sendData(connection.heartbeatReq);
				break;
			default:
				break;
		}
	}

}
