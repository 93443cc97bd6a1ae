/*
 * Acts on a network status change on the work handler. Status 0 drops the TCP connection. Statuses
 * 1 and 2 restart registration with the stored login when no connection is up. Any other status is
 * only logged.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.utils.MLog;

class NetStatusTask implements Runnable {
    final VoiceServiceImpl.NetStatusListener listener;
    final int status;

    NetStatusTask(VoiceServiceImpl.NetStatusListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    public void run() {
        MLog.i("cur net status : " + this.status);
        switch(this.status) {
            case 0:
                this.listener.service.disconnectTcp();
                break;
            case 1:
            case 2:
                if(!this.listener.service.connection.isConnected()) {
                    if(this.listener.service.loginRequest != null) {
                        this.listener.service.doRegister(this.listener.service.loginRequest);
                    }
                } else {
                    MLog.i("onStatus tcpNetService isConnected");
                }
        }

    }
}
