/*
 * Runs on the work handler for each message converted from a server signal. For the ids it knows,
 * it first updates the service's login, mode, leader and push state. It then forwards every
 * non-null message, known or not, to MessageDispatch under its own id. Because state is updated
 * before dispatch, listeners that read the service back already see the new values.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.model.msgv1.LogoutRes;
import com.lanvoro.voice.lib.model.msgv1.MicReqRes;
import com.lanvoro.voice.lib.model.msgv1.ModeChangeNotify;

class MessageDispatchTask implements Runnable {
    final BaseMessage message;

    MessageDispatchTask(VoiceServiceImpl.ConnectListener connectListener, BaseMessage message) {
        this.listener = connectListener;
        this.message = message;
    }

    final VoiceServiceImpl.ConnectListener listener;

    public void run() {
        if(this.message != null) {
            switch(this.message.getMessageId()) {
                case 2:
                    LoginRes loginRes = (LoginRes)this.message;
                    if(loginRes.getResult() == 0) {
                        MLog.i("login success");
                        // Only a zero result counts as success; onLoginSuccess starts the
                        // heartbeat, marks the service logged in and begins pulling audio.
                        listener.service.onLoginSuccess(loginRes);
                        listener.service.mode = loginRes.getMode().byteValue();
                        // A missing leader mode is stored as 0, so this field is non-null after a
                        // successful login.
                        listener.service.leaderMode = loginRes.getLeaderMode() == null?Byte.valueOf((byte)0):loginRes.getLeaderMode();
                        listener.service.leaderUserId = String.valueOf(loginRes.getLeaderId());
                    }
                    break;
                case 4:
                    LogoutRes logoutRes = (LogoutRes)this.message;
                    if(logoutRes.getResult() == 0) {
                        MLog.i("logout success");
                    }
                    break;
                case 6:
                    MicReqRes micReqRes = (MicReqRes)this.message;
                    if(micReqRes.getResult() == 0) {
                        // On a successful reply, mic type 1 starts recording and any other type
                        // stops it.
                        if(micReqRes.getMicType().byteValue() == 1) {
                            listener.service.startPush();
                        } else {
                            listener.service.stopPush();
                        }
                    }
                    break;
                case 25:
                    ModeChangeNotify modeChangeNotify = (ModeChangeNotify)this.message;
                    listener.service.mode = modeChangeNotify.getMode().byteValue();
                    listener.service.leaderMode = modeChangeNotify.getLeaderMode();
                    // The leader's user id is kept only while leader mode is 1; any other or
                    // missing mode clears it.
                    if(modeChangeNotify.getLeaderMode() != null && modeChangeNotify.getLeaderMode().byteValue() == 1) {
                        listener.service.leaderUserId = modeChangeNotify.getUserId();
                    } else {
                        listener.service.leaderUserId = null;
                    }
            }

            MessageDispatch.getInstance().dispatchMessage(this.message.getMessageId(), this.message);
        }
    }
}
