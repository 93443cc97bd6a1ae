/*
 * Static factory for version 2 room signals: each builder creates the signal, stamps a fresh msgId
 * through withMsgId and fills the app, room and user fields it takes from AppContext, leaving the
 * rest to the caller. The static block runs once, on the first call to any builder, so
 * registration always precedes the first built signal. MSG_ID is shared by all builders and
 * threads.
 */
package com.lanvoro.voice.lib.tlv;

import com.protocol.tlv.TlvManager;
import com.protocol.tlv.signal.TlvSignal;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.tlv.protocol.HeartbeatReq;
import com.lanvoro.voice.lib.tlv.protocol.HeartbeatResp;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.LogoutRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LogoutRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.OnMicReq;
import com.lanvoro.voice.lib.tlv.protocol.OnMicResp;
import com.lanvoro.voice.lib.tlv.protocol.SendMessageReq;
import com.lanvoro.voice.lib.tlv.protocol.notify.LoginRoomNotify;
import com.lanvoro.voice.lib.tlv.protocol.notify.LogoutRoomNotify;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the version 2 TLV requests. Every built signal gets a new msgId, by which replies are
 * matched. Loading this class registers all version 2 signal classes with TlvManager, so they can
 * be decoded.
 */
public class MessageBuilder {

    /**
     * Starts at 0, so the first id is 1; incrementAndGet gives concurrent callers distinct ids.
     */
    private static final AtomicLong MSG_ID = new AtomicLong();

    static {
        TlvManager.getInstance().register(HeartbeatReq.class, HeartbeatResp.class, LoginRoomReq.class,
                LoginRoomResp.class, LogoutRoomReq.class, LogoutRoomResp.class, OnMicReq.class,
                OnMicResp.class, SendMessageReq.class, LoginRoomNotify.class, LogoutRoomNotify.class);
    }

    private MessageBuilder() {
    }

    /**
     * Meant for a freshly built signal; calling it twice would use up two ids and keep only the
     * later one.
     */
    private static <T extends TlvSignal> T withMsgId(T signal) {
        signal.getHeader().setMsgId(MSG_ID.incrementAndGet());
        return signal;
    }

    /**
     * type is the connection type ("TCP" or "UDP").
     */
    public static HeartbeatReq builderHeartbeatReq(String type) {
        HeartbeatReq req = withMsgId(new HeartbeatReq());
        req.setConnType(type);
        // Send time in milliseconds; HeartbeatResp hands it back, so the round trip is the reply's
        // arrival time minus this value.
        req.setTimestamp(System.currentTimeMillis());
        return req;
    }

    /**
     * App, room and user come from AppContext.
     */
    public static SendMessageReq builderSendMessageReq() {
        SendMessageReq req = withMsgId(new SendMessageReq());
        req.setAppId(AppContext.getInstance().getAppId());
        req.setRoomId(AppContext.getInstance().getRoomId());
        req.setUserId(AppContext.getInstance().getUserId());
        return req;
    }

    public static LoginRoomReq builderLoginRoomReq() {
        // Only the app id is filled; room and user stay null until the caller sets them.
        LoginRoomReq req = withMsgId(new LoginRoomReq());
        req.setAppId(AppContext.getInstance().getAppId());
        return req;
    }

    public static LogoutRoomReq builderLogoutRoomReq() {
        // As with login, room and user ids are left to the caller.
        LogoutRoomReq req = withMsgId(new LogoutRoomReq());
        req.setAppId(AppContext.getInstance().getAppId());
        return req;
    }

    /**
     * App, room and user come from AppContext.
     */
    public static TlvSignal builderMicReq(byte micType) {
        // Declared as TlvSignal, so callers need a cast to read the mic fields back.
        OnMicReq req = withMsgId(new OnMicReq());
        req.setAppId(AppContext.getInstance().getAppId());
        req.setRoomId(AppContext.getInstance().getRoomId());
        req.setUserId(AppContext.getInstance().getUserId());
        req.setMicType(micType);
        return req;
    }
}
