// Stand-in for com.lib.commonlib.dispatch.MessageCallback (outside library, not served by any
// registry): what MessageDispatch delivers, always on the main looper.
package com.lib.commonlib.dispatch;

public interface MessageCallback {

    void onStatus(int status, Object info);

    void onError(int error, Object info);

    /**
     * Send result of a message: success flag, message id, the message.
     */
    void onSend(boolean success, int msgType, Object msg);

    void onMessage(int msgType, Object msg);
}
