/*
 * Static factory for version 1 signals in two groups: room-connection signals (voice message,
 * login, logout, mic) pass through withHeader, which asks TlvManagerV1 for a header built from the
 * signal's own code and module plus a fresh id, while the info requests (user info, troops info,
 * register, auth) are returned bare. builderMessageClassList names every version 1 class,
 * including replies and notifications that nothing here builds.
 */
package com.lanvoro.voice.lib.tlv;

import com.protocol.tlv.v1.TlvManagerV1;
import com.protocol.tlv.v1.TlvSignal;
import com.lanvoro.voice.lib.tlv.protocolv1.HeartbeatReq;
import com.lanvoro.voice.lib.tlv.protocolv1.HeartbeatResp;
import com.lanvoro.voice.lib.tlv.protocolv1.LoginReq;
import com.lanvoro.voice.lib.tlv.protocolv1.LoginResp;
import com.lanvoro.voice.lib.tlv.protocolv1.LogoutReq;
import com.lanvoro.voice.lib.tlv.protocolv1.LogoutResp;
import com.lanvoro.voice.lib.tlv.protocolv1.OnMicReq;
import com.lanvoro.voice.lib.tlv.protocolv1.OnMicResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.AuthReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.AuthResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetGmgcUserInfoReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetGmgcUserInfoResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.RegisterReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.RegisterResp;
import com.lanvoro.voice.lib.tlv.protocolv1.message.VoiceMessageNotify;
import com.lanvoro.voice.lib.tlv.protocolv1.message.VoiceMessageReq;
import com.lanvoro.voice.lib.tlv.protocolv1.notify.ModeChangeNotify;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the version 1 TLV requests. Signals sent over the room connection get a header with a new
 * message id; the HTTP requests get theirs from TlvHttpClient.
 */
public class MessageBuilderV1 {

    /**
     * Its own counter, separate from MessageBuilder's MSG_ID, so version 1 and version 2 ids can
     * repeat each other; the first id is 1.
     */
    private static final AtomicLong MESSAGE_ID = new AtomicLong();

    private MessageBuilderV1() {
    }

    /**
     * Reads getMsgCode and getModuleId from the just-constructed signal, so each subclass must
     * supply both from construction, before any field is set.
     */
    private static <T extends TlvSignal> T withHeader(T signal) {
        signal.setHeader(TlvManagerV1.getInstance().buildHeader(signal.getMsgCode(), signal.getModuleId(),
                MESSAGE_ID.incrementAndGet()));
        return signal;
    }

    public static VoiceMessageReq buildVoiceMessageReq() {
        return withHeader(new VoiceMessageReq());
    }

    /**
     * thirdUser is the third-party account as JSON.
     */
    public static GetGmgcUserInfoReq buildGetGmgcUserInfoReq(String thirdUser) {
        // Takes the third-party user already serialised; nothing here converts a ThirdUser.
        GetGmgcUserInfoReq req = new GetGmgcUserInfoReq();
        req.setThirdUser(thirdUser);
        return req;
    }

    public static GetTroopsInfoReq buildGetTroopsInfoReq(String roomId) {
        GetTroopsInfoReq req = new GetTroopsInfoReq();
        req.setRoomId(roomId);
        return req;
    }

    public static RegisterReq buildRegisterReq() {
        return new RegisterReq();
    }

    public static AuthReq buildAuthReq(Long yunvaId, String password) {
        AuthReq req = new AuthReq();
        // The id is boxed, so a null id is passed through unchanged.
        req.setYunvaId(yunvaId);
        req.setPassword(password);
        return req;
    }

    public static LoginReq buildLoginReq() {
        return withHeader(new LoginReq());
    }

    public static LogoutReq buildLogoutReq() {
        return withHeader(new LogoutReq());
    }

    public static OnMicReq buildOnMicReq(Byte micType) {
        // The mic type is set after the header, which depends only on the signal's code and
        // module.
        OnMicReq req = withHeader(new OnMicReq());
        req.setMicType(micType);
        return req;
    }

    /**
     * Every version 1 signal class, for TlvManagerV1.addTypeMetaCache.
     */
    public static List<Class<?>> builderMessageClassList() {
        // Arrays.asList returns a fixed-size list, so callers cannot add to it; a new version 1
        // signal class has to be added here.
        return Arrays.asList(HeartbeatReq.class, HeartbeatResp.class, LoginReq.class,
                VoiceMessageReq.class, VoiceMessageNotify.class, RegisterReq.class, RegisterResp.class,
                AuthReq.class, AuthResp.class, GetGmgcUserInfoReq.class, GetGmgcUserInfoResp.class,
                GetTroopsInfoReq.class, GetTroopsInfoResp.class, LoginResp.class, LogoutReq.class,
                LogoutResp.class, OnMicReq.class, OnMicResp.class, ModeChangeNotify.class);
    }
}
