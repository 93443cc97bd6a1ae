/*
 * Translates between app-level messages and TLV protocol signals. toTlv builds the outgoing
 * request for login (id 1), logout (3), multimedia message (18) and mic request (5). It stamps the
 * message with the request header's msg id as its serial number and parks it in a pending map
 * under that serial. dispatchPending later takes an entry out by serial and hands it to
 * MessageDispatch. fromTlv goes the other way: it copies response and notification signals into
 * new message objects whose serial is the same header msg id, so a reply can be matched to its
 * request. init must run before any other call.
 */
package com.lanvoro.voice.lib.internal;

import android.text.TextUtils;

import com.lib.commonlib.dispatch.MessageDispatch;
import com.protocol.tlv.signal.TlvSignal;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.model.msg.Login;
import com.lanvoro.voice.lib.model.msg.LoginNotify;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lanvoro.voice.lib.model.msg.Logout;
import com.lanvoro.voice.lib.model.msg.LogoutNotify;
import com.lanvoro.voice.lib.model.msg.LogoutRes;
import com.lanvoro.voice.lib.model.msg.MicReq;
import com.lanvoro.voice.lib.model.msg.MicReqRes;
import com.lanvoro.voice.lib.model.msg.MultiMessage;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.tlv.MessageBuilder;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.LogoutRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LogoutRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.OnMicResp;
import com.lanvoro.voice.lib.tlv.protocol.SendMessageReq;
import com.lanvoro.voice.lib.tlv.protocol.notify.LoginRoomNotify;
import com.lanvoro.voice.lib.tlv.protocol.notify.LogoutRoomNotify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TLV请求应答协议映射到回调协议
 */
public class MessageMapper {

    /**
     * Outstanding requests, keyed by serial number. The map is null until init runs, and toTlv
     * checks that null to refuse work. It is a ConcurrentHashMap, so puts from toTlv and removes
     * from dispatchPending need no outside locking.
     */
    private Map<Long, BaseMessage> pendingMessages;

    public MessageMapper() {
    }

    /**
     * Repeat calls keep the existing map and its entries. clear empties the map but never nulls
     * it, so toTlv still works after clear.
     */
    public void init() {
        if (pendingMessages == null) {
            pendingMessages = new ConcurrentHashMap<>();
        }
    }

    public void clear() {
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
    }

    /**
     * Returns null when init has not run and also for any message id other than 1, 3, 18 or 5. The
     * message must be non-null, because its id is read first.
     */
    public TlvSignal toTlv(BaseMessage message) {
        if (pendingMessages == null) {
            return null;
        }
        TlvSignal tlv = null;
        // Each case casts to the class that matches the id, so a message whose id does not fit its
        // class throws ClassCastException.
        switch (message.getMessageId()) {
            case 1: { // 登录
                Login msg = (Login) message;
                // Login also stores the app, room and user ids in AppContext; AudioDataHandler
                // stamps those room and user ids on every encoded frame it sends.
                AppContext.getInstance().setAppId(msg.getAppId());
                AppContext.getInstance().setRoomId(msg.getRoomId());
                AppContext.getInstance().setUserId(msg.getUserId());
                LoginRoomReq req = MessageBuilder.builderLoginRoomReq();
                req.setRoomId(msg.getRoomId());
                req.setUserId(msg.getUserId());
                // The serial is set before the put, so the pending key equals the id the server's
                // reply will carry. Putting a repeated serial replaces the earlier entry.
                msg.setMessageSerialNum(req.getHeader().getMsgId());
                tlv = req;
                pendingMessages.put(msg.getMessageSerialNum(), msg);
            }
            break;
            case 3: { // 登出
                Logout msg = (Logout) message;
                LogoutRoomReq req = MessageBuilder.builderLogoutRoomReq();
                req.setRoomId(msg.getRoomId());
                req.setUserId(msg.getUserId());
                msg.setMessageSerialNum(req.getHeader().getMsgId());
                tlv = req;
                pendingMessages.put(msg.getMessageSerialNum(), msg);
            }
            break;
            case 18: { // 多媒体消息
                MultiMessage msg = (MultiMessage) message;
                SendMessageReq req = MessageBuilder.builderSendMessageReq();
                req.setMsgType(msg.getMsgType());
                // Text longer than 1024 characters is cut to its first 1024. For example, a
                // 1500-character text keeps characters 0 to 1023. The message object itself is
                // changed, so the pending copy holds the cut text too. Null or empty text passes
                // through as it is.
                if (!TextUtils.isEmpty(msg.getTextMsg()) && msg.getTextMsg().length() > 1024) {
                    msg.setTextMsg(msg.getTextMsg().substring(0, 1024));
                }
                req.setTextMsg(msg.getTextMsg());
                req.setMsgBody(msg.getMsgBody());
                req.setVoiceUrl(msg.getVoiceUrl());
                req.setExt1(msg.getExt1());
                req.setExt2(msg.getExt2());
                req.setExt3(msg.getExt3());
                req.setVoiceDuration(msg.getVoiceDuration());
                msg.setMessageSerialNum(req.getHeader().getMsgId());
                tlv = req;
                pendingMessages.put(msg.getMessageSerialNum(), msg);
                break;
            }
            case 5: { // 上麦请求
                MicReq msg = (MicReq) message;
                // A mic request is built from the mic type alone; room and user fields are not
                // copied from the message.
                tlv = MessageBuilder.builderMicReq(msg.getMicType());
                msg.setMessageSerialNum(tlv.getHeader().getMsgId());
                pendingMessages.put(msg.getMessageSerialNum(), msg);
            }
            break;
        }
        return tlv;
    }

    /**
     * Unlike toTlv, this does not check for a null map, so init must have run. Removing before
     * dispatching means a serial is dispatched at most once; an unknown or already-handled serial
     * does nothing. cancelTime goes to MessageDispatch unchanged.
     */
    public void dispatchPending(long messageSerialNum, boolean cancelTime) {
        BaseMessage msg = pendingMessages.remove(messageSerialNum);
        if (msg != null) {
            MessageDispatch.getInstance().dispatchMessage(cancelTime, msg.getMessageId(), msg);
        }

    }

    /**
     * A null signal, or a msg code not listed here, returns null. These are header msg codes, not
     * the message ids used by toTlv. For example, a login is sent as message id 1, and its reply
     * comes back as code 2.
     */
    public BaseMessage fromTlv(TlvSignal signal) {
        BaseMessage msg = null;
        if (signal != null) {
            // Each case casts the signal to the protocol class for its code, so a code paired with
            // another class throws ClassCastException.
            int msgCode = signal.getHeader().getMsgCode();
            switch (msgCode) {
                case 2: // 登录应答
                    LoginRoomResp resp = (LoginRoomResp) signal;
                    LoginRes res = new LoginRes();
                    res.setMsg(resp.getMsg());
                    res.setResult(resp.getResult());
                    res.setMessageSerialNum(resp.getHeader().getMsgId());
                    msg = res;
                    break;
                case 4: // 登出应答
                    LogoutRoomResp logoutRoomResp = (LogoutRoomResp) signal;
                    LogoutRes logoutRes = new LogoutRes();
                    logoutRes.setResult(logoutRoomResp.getResult());
                    logoutRes.setMsg(logoutRoomResp.getMsg());
                    logoutRes.setMessageSerialNum(logoutRoomResp.getHeader().getMsgId());
                    msg = logoutRes;
                    break;
                // An incoming chat message arrives in the same SendMessageReq class used for
                // sending. The app, user and room ids here are the sender's.
                case 5: { // 收到消息
                    SendMessageReq req = (SendMessageReq) signal;
                    MultiMessage multiMessage = new MultiMessage();
                    multiMessage.setAppId(req.getAppId());
                    multiMessage.setUserId(req.getUserId());
                    multiMessage.setRoomId(req.getRoomId());
                    multiMessage.setMsgType(req.getMsgType());
                    multiMessage.setMsgBody(req.getMsgBody());
                    multiMessage.setTextMsg(req.getTextMsg());
                    multiMessage.setVoiceUrl(req.getVoiceUrl());
                    multiMessage.setExt1(req.getExt1());
                    multiMessage.setExt2(req.getExt2());
                    multiMessage.setExt3(req.getExt3());
                    multiMessage.setVoiceDuration(req.getVoiceDuration());
                    multiMessage.setMessageSerialNum(req.getHeader().getMsgId());
                    msg = multiMessage;
                    break;
                }
                // Notifications have no result or text, only who joined or left. The login
                // notification also carries a type.
                case 9: { // 登出通知
                    LogoutRoomNotify logoutRoomNotify = (LogoutRoomNotify) signal;
                    LogoutNotify logoutNotify = new LogoutNotify();
                    logoutNotify.setAppId(logoutRoomNotify.getAppId());
                    logoutNotify.setRoomId(logoutRoomNotify.getRoomId());
                    logoutNotify.setUserId(logoutRoomNotify.getUserId());
                    logoutNotify.setMessageSerialNum(logoutRoomNotify.getHeader().getMsgId());
                    msg = logoutNotify;
                    break;
                }
                case 7: { // 登录通知
                    LoginRoomNotify loginRoomNotify = (LoginRoomNotify) signal;
                    LoginNotify loginNotify = new LoginNotify();
                    loginNotify.setType(loginRoomNotify.getType());
                    loginNotify.setAppId(loginRoomNotify.getAppId());
                    loginNotify.setRoomId(loginRoomNotify.getRoomId());
                    loginNotify.setUserId(loginRoomNotify.getUserId());
                    loginNotify.setMessageSerialNum(loginRoomNotify.getHeader().getMsgId());
                    msg = loginNotify;
                    break;
                }
                // The mic reply keeps the mic type along with the result, so it can be matched to
                // a MicReq of that type.
                case 22: // 上麦应答
                    OnMicResp onMicResp = (OnMicResp) signal;
                    MicReqRes micReqRes = new MicReqRes();
                    micReqRes.setMicType(onMicResp.getMicType());
                    micReqRes.setMsg(onMicResp.getMsg());
                    micReqRes.setResult(onMicResp.getResult());
                    micReqRes.setMessageSerialNum(onMicResp.getHeader().getMsgId());
                    msg = micReqRes;
                    break;
            }
        }
        return msg;
    }
}
