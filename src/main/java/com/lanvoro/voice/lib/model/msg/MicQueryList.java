/*
 * Has no fields; the constant id 15 alone makes the request.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * Asks for the users currently on the mic; answered by MicQueryListRes.
 */
public class MicQueryList extends BaseMessage {

    @Override
    public int getMessageId() {
        return 15;
    }
}
