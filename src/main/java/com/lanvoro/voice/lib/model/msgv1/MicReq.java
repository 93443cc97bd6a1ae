/*
 * Mic request with message id 5, answered by MicReqRes with id 6; the mic type is its only
 * payload.
 */
package com.lanvoro.voice.lib.model.msgv1;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Request to go on (1) or off (0) the mic.
 */
public class MicReq extends BaseMessage {

    /**
     * Boxed, so it is null until set.
     */
    private Byte micType;

    @Override
    public int getMessageId() {
        return 5;
    }

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }
}
