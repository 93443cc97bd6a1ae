/*
 * Arms a timeout for each sent message code: send posts the message to a Handler on the CommonLib
 * back looper with a ten-second delay, and cancel withdraws it. If neither cancel nor stop comes
 * first, handleMessage passes it to the timeout listener. start must run before send, since send
 * and cancel do nothing while the handler is null.
 */
package com.lanvoro.voice.lib.core;

import android.os.Handler;
import android.os.Message;

import com.lib.commonlib.CommonLib;
import com.lanvoro.voice.lib.messaging.MessageChannel;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DelayedMessageSender implements MessageChannel, Handler.Callback{

    private Handler handler;

    /**
     * Used as a set of codes that have queued messages (key and value are both the code), so
     * removeAllMessage knows which codes to clear; a code stays here after its timeout fires until
     * cancel or removeAllMessage.
     */
    private Map<Integer,Integer> pendingMessages = new ConcurrentHashMap<Integer,Integer>();

    private int messageDelay = 10 * 1000;// milliseconds

    private MessageChannel.TimeoutListener listener;

    @Override
    public <Msg extends BaseMessage> void send(int msgCode, Msg msg) {
        if (this.handler != null) {
            this.pendingMessages.put(msgCode, msgCode);
            // what and arg1 carry the message code, arg2 the message id, and obj the message.
            // Removing by code drops every queued message with that code.
            Message message = this.handler.obtainMessage(msgCode,msgCode,msg.getMessageId(),msg);
            this.handler.sendMessageDelayed(message, this.messageDelay);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Read into a local once, so a concurrent setTimeoutListener(null) cannot null it between
        // the check and the call.
        MessageChannel.TimeoutListener listener = this.listener;
        if (listener != null) {
            // Reached only when the delay ran out without a cancel for this code.
            listener.onTimeout(msg.what,(BaseMessage)msg.obj);
        }
        return true;
    }

    @Override
    public void removeAllMessage() {
        if (this.handler != null) {
            for (Map.Entry<Integer,Integer> entry : this.pendingMessages.entrySet()) {
                this.handler.removeMessages(entry.getKey());
            }
            this.pendingMessages.clear();
        }
    }

    @Override
    public void start() {
        if (this.handler == null) {
            this.handler = new Handler(CommonLib.getInstance().getBackLooper(),this);
        }
    }

    @Override
    public void stop() {
        this.removeAllMessage();
    }

    @Override
    public void cancel(int msgCode) {
        if (this.handler != null) {
            this.pendingMessages.remove(msgCode);
            this.handler.removeMessages(msgCode);
        }
    }

    @Override
    public void setTimeoutListener(MessageChannel.TimeoutListener listener) {
        this.listener = listener;
    }


}
