/*
 * Gives JsInterfaces the name of the version 1 page callback and the table that turns a numeric
 * message id from the page into the class to read that message as.
 */
package com.lanvoro.voice.lib.login;

import com.lanvoro.voice.lib.JsInterfaces;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.MicReq;

/**
 * The "voiceLibV1" bridge (version 1, model.msgv1 messages): as JsInterfaces, with the page
 * function voiceLibV1Callback(kind, code, json), and sendMessage taking 1 Login and 5 MicReq.
 */
public class JsInterfaceV1 extends JsInterfaces {

    public JsInterfaceV1() {
        super("voiceLibV1Callback");
    }

    @Override
    protected Class<? extends BaseMessage> messageClass(int messageId) {
        // Only ids 1 and 5 have a class on this bridge; any other id, such as 3, gives null, so
        // the page cannot send that message here.
        switch (messageId) {
            case 1:
                return Login.class;
            case 5:
                return MicReq.class;
            default:
                return null;
        }
    }
}
