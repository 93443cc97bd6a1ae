// Stand-in for com.lib.commonlib.CommonLib (outside library, not served by any registry):
// holds the app context and one background HandlerThread for the library's handlers.
package com.lib.commonlib;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

public class CommonLib {

    private static final CommonLib INSTANCE = new CommonLib();

    private Context context;
    private HandlerThread handlerThread;

    public static CommonLib getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Starts the background thread unless it is already running.
     */
    public synchronized void initHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("CommonLib-back");
            handlerThread.start();
        }
    }

    /**
     * The background thread's looper; the thread is started first if it is not running.
     */
    public synchronized Looper getBackLooper() {
        initHandlerThread();
        return handlerThread.getLooper();
    }

    /**
     * Quits the background thread once its pending messages are done; the next use starts a new one.
     */
    public synchronized void releaseHandlerThread() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }
}
