/*
 * Base of every message class: each subclass returns a fixed id from getMessageId, and the serial
 * number stays 0 until setMessageSerialNum is called.
 */
package com.lanvoro.voice.lib.model.msg.base;

/**
 * Supertype of every message sent through or delivered by the voice service. The message id says
 * which concrete class a message is; the serial number pairs a request with its reply.
 */
public abstract class BaseMessage {

    private long messageSerialNum;

    public abstract int getMessageId();

    public long getMessageSerialNum() {
        return messageSerialNum;
    }

    public void setMessageSerialNum(long messageSerialNum) {
        this.messageSerialNum = messageSerialNum;
    }
}
