/*
 * Converts one decoded room signal into the matching version 1 model message by copying its fields
 * one by one. It then stamps the result with the signal header's message id, so a reply can be
 * matched to its request. The type checks run in a fixed order and only the first match is used. A
 * signal of any other type falls through every branch and gives null.
 */
package com.lanvoro.voice.lib.login;

import com.protocol.tlv.v1.TlvSignal;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.model.msgv1.LogoutRes;
import com.lanvoro.voice.lib.model.msgv1.MicReqRes;
import com.lanvoro.voice.lib.tlv.protocolv1.LoginResp;
import com.lanvoro.voice.lib.tlv.protocolv1.LogoutResp;
import com.lanvoro.voice.lib.tlv.protocolv1.OnMicResp;
import com.lanvoro.voice.lib.tlv.protocolv1.notify.ModeChangeNotify;

/**
 * Maps the room server's version 1 signals to the model.msgv1 messages MessageDispatchTask
 * handles: LoginRes (2), LogoutRes (4), MicReqRes (6) and ModeChangeNotify (25). Replies carry the
 * header message id of their request as serial number.
 */
class MessageConverter {

    /**
     * A null signal or one of any other code gives null.
     */
    BaseMessage convert(TlvSignal signal) {
        if (signal == null) {
            return null;
        }
        // Stays null when no branch matches, which also skips the serial number step below.
        BaseMessage message = null;
        if (signal instanceof LoginResp) {
            LoginResp resp = (LoginResp) signal;
            LoginRes res = new LoginRes();
            res.setResult(resp.getResult());
            res.setMsg(resp.getMsg());
            res.setMode(resp.getMode());
            res.setLeaderMode(resp.getLeaderMode());
            res.setLeaderId(resp.getLeaderId());
            message = res;
        } else if (signal instanceof LogoutResp) {
            LogoutRes res = new LogoutRes();
            res.setResult(((LogoutResp) signal).getResult());
            message = res;
        } else if (signal instanceof OnMicResp) {
            OnMicResp resp = (OnMicResp) signal;
            MicReqRes res = new MicReqRes();
            res.setMicType(resp.getMicType());
            res.setResult(resp.getResult());
            res.setMsg(resp.getMsg());
            message = res;
        } else if (signal instanceof ModeChangeNotify) {
            ModeChangeNotify notify = (ModeChangeNotify) signal;
            // Written in full because the protocol class of the same simple name is already
            // imported.
            com.lanvoro.voice.lib.model.msgv1.ModeChangeNotify res = new com.lanvoro.voice.lib.model.msgv1.ModeChangeNotify();
            res.setMode(notify.getMode());
            res.setLeaderMode(notify.getLeaderMode());
            // The numeric user id becomes text, so 1234 becomes "1234"; a null id stays null
            // instead of becoming the string "null", which String.valueOf would give.
            res.setUserId(notify.getYunvaId() == null ? null : String.valueOf(notify.getYunvaId()));
            message = res;
        }
        // Each step of the chain is checked, so a signal with no header, or with no message id,
        // still converts, only without a serial number.
        if (message != null && signal.getHeader() != null && signal.getHeader().getMessageId() != null) {
            message.setMessageSerialNum(signal.getHeader().getMessageId());
        }
        return message;
    }
}
