/*
 * Performs the delayed re-registration queued by scheduleRelogin, using whatever Login the service
 * holds when it runs. Without a network it reports status 7 and queues nothing further, so
 * retrying stops until something else triggers registration.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.network.NetworkUtil;

class RegisterRetryTask implements Runnable {
    final VoiceServiceImpl service;

    RegisterRetryTask(VoiceServiceImpl service) {
        this.service = service;
    }

    public void run() {
        if(NetworkUtil.isNetworkConnected(CommonLib.getInstance().getContext())) {
            MLog.i(" delayDoRegisterAgain");
            this.service.doRegister(this.service.loginRequest);
        } else {
            MLog.i("net is not connected, can not register");
            MessageDispatch.getInstance().dispatchStatus(7, "net is not connected, can not register");
        }

    }
}
