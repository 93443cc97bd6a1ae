/*
 * Handles one outgoing message on the work handler after sendMessage posts it. A login request is
 * validated and turned into an HTTP registration instead of being written to the socket. A mic
 * request is checked against the login state. Every other id is encoded by the send tracker and
 * written to the connection, and a logout first stops recording before being sent the same way.
 */
package com.lanvoro.voice.lib.login;

import android.text.TextUtils;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.network.NetworkUtil;
import com.protocol.tlv.v1.TlvSignal;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.model.msgv1.MicReq;
import com.lanvoro.voice.lib.model.msgv1.MicReqRes;

class SendMessageTask implements Runnable {
    final VoiceServiceImpl service;
    final BaseMessage message;

    SendMessageTask(VoiceServiceImpl service, BaseMessage message) {
        this.service = service;
        this.message = message;
    }

    public void run() {
        switch(this.message.getMessageId()) {
            case 1:
                // The request is stored before validation so that later retries and network
                // recovery reuse it; on failure it is set back to null, which also disables those
                // retries.
                this.service.loginRequest = (Login)this.message;
                if(!TextUtils.isEmpty(this.service.loginRequest.getRoomId())
                        && !TextUtils.isEmpty(this.service.loginRequest.getUserId())) {
                    if(NetworkUtil.isNetworkConnected(CommonLib.getInstance().getContext())) {
                        this.service.doRegister((Login)this.message);
                    } else {
                        MLog.i("net is not connected, login fail");
                        MessageDispatch.getInstance().dispatchStatus(7, "net is not connected, login fail");
                    }
                } else {
                    MLog.i("useId and roomId can not be null");
                    LoginRes loginRes = new LoginRes();
                    // The caller's serial number is echoed so the rejected request can be matched
                    // to this result of 10000.
                    loginRes.setMessageSerialNum(this.service.loginRequest.getMessageSerialNum());
                    loginRes.setResult(10000);
                    loginRes.setMsg("useId and roomId can not be null");
                    MessageDispatch.getInstance().dispatchMessage(loginRes.getMessageId(), loginRes);
                    this.service.loginRequest = null;
                    return;
                }
                return;
            case 3:
                this.service.stopPush();
                break;
            case 5:
                MicReq micReq = (MicReq)this.message;
                // Without a successful server login, a mic request is answered locally with result
                // 10004 and nothing is sent.
                if(!this.service.loggedIn) {
                    MLog.i("have not login,please login first");
                    MicReqRes micReqRes = new MicReqRes();
                    micReqRes.setMicType(micReq.getMicType());
                    micReqRes.setMessageSerialNum(micReq.getMessageSerialNum());
                    micReqRes.setResult(10004);
                    micReqRes.setMsg("have not login,please login first");
                    MessageDispatch.getInstance().dispatchMessage(micReqRes.getMessageId(), micReqRes);
                } else {
                    // Mic type 0 stops recording at once and reports success before the request is
                    // even written; the server's own reply still comes later through
                    // MessageDispatchTask.
                    if(micReq.getMicType().byteValue() == 0) {
                        MLog.i("mic down");
                        this.service.micOn = false;
                        this.service.stopPush();
                        //  这里mic down 直接回成功
                        MicReqRes micDownRes = new MicReqRes();
                        micDownRes.setMicType((byte) 0);
                        micDownRes.setMessageSerialNum(micReq.getMessageSerialNum());
                        micDownRes.setResult(0);
                        micDownRes.setMsg("mic down success");
                        MessageDispatch.getInstance().dispatchMessage(micDownRes.getMessageId(), micDownRes);
                    }

                    // Both mic up and mic down go to the server; recording for mic up starts only
                    // when its successful reply is handled.
                    this.service.connection.sendData(this.service.sendTracker.toSignal(this.message));
                }

                return;
        }

        TlvSignal tlvSignal = this.service.sendTracker.toSignal(this.message);
        MLog.i("Name :" + message.getClass().getSimpleName() +  ", sendMessage  : " + DataJsonTranslation.objectToJson(this.message));
        this.service.connection.sendData(tlvSignal);
    }
}
