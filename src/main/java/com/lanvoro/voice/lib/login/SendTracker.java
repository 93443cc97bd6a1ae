/*
 * Builds room signals for outgoing version 1 requests and remembers each request under the message
 * id the builder put in the signal's header. When the connection later reports whether that signal
 * went out, onSendResult removes the request and dispatches it with the success flag and its own
 * message id. start must run before toSignal, or nothing is tracked. stop empties the table but
 * keeps it, so tracking goes on after stop without another start.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.dispatch.MessageDispatch;
import com.protocol.tlv.v1.TlvSignal;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.model.msgv1.MicReq;
import com.lanvoro.voice.lib.tlv.MessageBuilderV1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns outgoing model.msgv1 messages into room signals, each with a new message id in its header
 * that also becomes the message's serial number, and holds each message until the connection
 * reports its send result, which goes to the listeners as onSend.
 */
class SendTracker {

    /**
     * Messages waiting for their send result, by header message id; null before start.
     */
    private Map<Long, BaseMessage> pendingMessages;

    void start() {
        if (pendingMessages == null) {
            // A concurrent map, so puts from toSignal and removes from onSendResult need no
            // outside lock.
            pendingMessages = new ConcurrentHashMap<>();
        }
    }

    void stop() {
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
    }

    /**
     * Handles logout (3) and mic requests (5); any other message gives null. Before start the
     * signal is built but not tracked.
     */
    TlvSignal toSignal(BaseMessage message) {
        TlvSignal signal;
        switch (message.getMessageId()) {
            case 3:
                signal = MessageBuilderV1.buildLogoutReq();
                break;
            case 5:
                // The cast assumes any message reporting id 5 is a msgv1 MicReq; another class
                // with that id throws ClassCastException here.
                signal = MessageBuilderV1.buildOnMicReq(((MicReq) message).getMicType());
                break;
            default:
                return null;
        }
        // The id is read back from the built header, so the builder alone decides it, and the
        // serial number and the map key are the same value.
        long id = signal.getHeader().getMessageId();
        message.setMessageSerialNum(id);
        if (pendingMessages != null) {
            pendingMessages.put(id, message);
        }
        return signal;
    }

    /**
     * Unknown ids, and ids already reported, do nothing.
     */
    void onSendResult(long messageId, boolean success) {
        // Using remove rather than get makes each id report once: a second result for the same id
        // finds nothing and dispatches nothing.
        BaseMessage message = pendingMessages == null ? null : pendingMessages.remove(messageId);
        if (message != null) {
            MessageDispatch.getInstance().dispatchMessage(success, message.getMessageId(), message);
        }
    }
}
