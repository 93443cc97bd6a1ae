package com.lanvoro.voice.lib.connection;

import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.MLog;

/**
 * @des 状态变化回调封装任务 <br>
 */
class StateChangeTask implements Runnable {

	final TlvConnection connection;
	final ConnectionState state;

	StateChangeTask(TlvConnection connection, ConnectionState state) {
		this.connection = connection;
		this.state = state;
	}

	@Override
	public void run() {
		MLog.i("Type : "+connection.getConnectionParam().getType()+" Connection State : " +state.connectionState);
		// Runs on the connection's handler thread. The heartbeat is started on state 0 only for
		// UDP and stopped on state 2. A listener, when set, is told about every state.
		switch (state.connectionState) {
			case 0:
				if ("UDP".equals(connection.getConnectionParam().getType())){
					connection.startHeartBeat();
				}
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
