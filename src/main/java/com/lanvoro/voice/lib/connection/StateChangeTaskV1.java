package com.lanvoro.voice.lib.connection;

import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.MLog;

/**
 * @des 状态变化回调封装任务 <br>
 */
class StateChangeTaskV1 implements Runnable {

	final TlvConnectionV1 connection;
	final ConnectionState state;

	StateChangeTaskV1(TlvConnectionV1 connection, ConnectionState state) {
		this.connection = connection;
		this.state = state;
	}

	/**
	 * Unlike StateChangeTask, state 0 does not start the heartbeat here; only state 2 stops it.
	 * A listener, when set, is told about every state.
	 */
	@Override
	public void run() {
		MLog.i("Type : "+connection.getConnectionParam().getType()+" Connection State : " + state.connectionState);
		switch (state.connectionState) {
			case 0:
				break;
			case 2:
				connection.heartBeat.stopHeartBeat();
				break;
			default:
				break;
		}
		//回调
		if (connection.callBack != null) {
			connection.callBack.onConnectionStatus(state);
		}
	}

}
