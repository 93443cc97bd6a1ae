/*
 * Turns message-channel timeouts into failure results with code 10001 and sends them through
 * MessageDispatch. Each result reuses the timed-out message's serial number, so listeners can
 * match it to their request. A Login timeout (id 1) is reported, and then the same Login is resent
 * through VoiceService2.sendMessage. A MicReq timeout (id 5) is only reported. Any other message
 * is only logged. The choice goes by the message id; msgCode is not looked at.
 */
package com.lanvoro.voice.lib.internal;

import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.messaging.MessageChannel;
import com.lanvoro.voice.lib.model.msg.Login;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lanvoro.voice.lib.model.msg.MicReq;
import com.lanvoro.voice.lib.model.msg.MicReqRes;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * 业务消息发送超时处理器
 */
class TimeoutHandler implements MessageChannel.TimeoutListener {

    final VoiceService2 voiceService;

    TimeoutHandler(VoiceService2 voiceService) {
        this.voiceService = voiceService;
    }

    @Override
    public <Msg extends BaseMessage> void onTimeout(int msgCode, Msg msg) {
        // msg must be non-null; the log prints it as JSON.
        MLog.i("time out message : " + msg.getClass().getSimpleName() +
                " : " + DataJsonTranslation.objectToJson(msg));
        //登录超时通知后重新发送；上麦超时通知用户
        switch(msg.getMessageId()) {
            case 1:
                MLog.i( "login time out");
                Login login = (Login) msg;
                LoginRes res = new LoginRes();
                res.setMessageSerialNum(login.getMessageSerialNum());
                res.setResult(10001);
                res.setMsg("login time out, login again");
                MessageDispatch.getInstance().dispatchMessage(res.getMessageId(), res);
                // The same Login object is resent, with its app, room and user ids unchanged.
                voiceService.sendMessage(msg);
                break;
            case 5:
                MLog.i( "mic req time out");
                MicReq micReq = (MicReq)msg;
                MicReqRes micReqRes = new MicReqRes();
                micReqRes.setMicType(micReq.getMicType());
                micReqRes.setMessageSerialNum(micReq.getMessageSerialNum());
                micReqRes.setResult(10001);
                micReqRes.setMsg("mic req time out");
                MessageDispatch.getInstance().dispatchMessage(micReqRes.getMessageId(), micReqRes);
                break;
        }

    }

}
