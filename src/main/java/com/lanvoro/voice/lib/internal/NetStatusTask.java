/*
 * Acts on a network status value. 0 disconnects the voice service. 1 or 2 reconnect only when the
 * TCP service is down and login info exists; otherwise they just log. Any other value is only
 * logged.
 */
package com.lanvoro.voice.lib.internal;

import com.lib.commonlib.utils.MLog;

/**
 * 网络状态变化处理Task.
 */
class NetStatusTask implements Runnable {

    final VoiceService2.NetworkStatusListener owner;

    final int netStatus;

    NetStatusTask(VoiceService2.NetworkStatusListener owner, int netStatus) {
        this.owner = owner;
        this.netStatus = netStatus;
    }

    @Override
    public void run() {
        MLog.i("cur net status : " + netStatus);
        switch (netStatus) {
            case 0:
                owner.voiceService.disconnect();
                break;
            case 1:
            case 2:
                //网络可用且未连接时，已有登录信息则重新连接
                if (!owner.voiceService.tcpNetService.isConnected() && owner.voiceService.loginInfo != null) {
                    owner.voiceService.reconnect();
                } else {
                    MLog.i("tcpNetService.isConnected()");
                }
                break;
        }

    }

}
