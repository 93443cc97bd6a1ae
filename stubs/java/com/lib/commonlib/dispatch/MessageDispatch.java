// Stand-in for com.lib.commonlib.dispatch.MessageDispatch (outside library, not served by any
// registry): keeps the registered MessageCallbacks and hands every dispatch to each of them on the
// main looper.
package com.lib.commonlib.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDispatch {

    private static final MessageDispatch INSTANCE = new MessageDispatch();

    private final List<MessageCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageDispatch getInstance() {
        return INSTANCE;
    }

    public void addMessageCallback(MessageCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeMessageCallback(MessageCallback callback) {
        callbacks.remove(callback);
    }

    public void dispatchStatus(final int status, final String info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageCallback callback : callbacks) {
                    callback.onStatus(status, info);
                }
            }
        });
    }

    public void dispatchError(final int error, final String info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageCallback callback : callbacks) {
                    callback.onError(error, info);
                }
            }
        });
    }

    public void dispatchMessage(final int msgType, final Object msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageCallback callback : callbacks) {
                    callback.onMessage(msgType, msg);
                }
            }
        });
    }

    /**
     * Reports the send result of a message: each callback gets onSend(success, msgType, msg).
     */
    public void dispatchMessage(final boolean success, final int msgType, final Object msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageCallback callback : callbacks) {
                    callback.onSend(success, msgType, msg);
                }
            }
        });
    }
}
