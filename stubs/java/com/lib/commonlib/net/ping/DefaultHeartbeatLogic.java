// Stand-in for com.lib.commonlib.net.ping.DefaultHeartbeatLogic (outside library, not served by any
// registry). On the given handler (or one on CommonLib's background looper if none was given) it
// raises event 1 (send a beat) right away and then every BEAT_INTERVAL_MS. A beat that finds no
// response (notifyRes) for TIMEOUT_MS raises event 0 (timeout) just before it; the beats go on and
// the next timeout needs another TIMEOUT_MS of silence.
package com.lib.commonlib.net.ping;

import android.os.Handler;
import android.os.SystemClock;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.net.intefaces.HeartBeatLogic;

public class DefaultHeartbeatLogic implements HeartBeatLogic {

    static final long BEAT_INTERVAL_MS = 10000;
    static final long TIMEOUT_MS = 30000;

    private EventCallback eventCallback;
    private Handler handler;
    private volatile long lastResponseTime;

    private final Runnable beatTask = new Runnable() {
        @Override
        public void run() {
            if (SystemClock.uptimeMillis() - lastResponseTime >= TIMEOUT_MS) {
                lastResponseTime = SystemClock.uptimeMillis();
                if (eventCallback != null) {
                    eventCallback.onEvent(0);
                }
            }
            if (eventCallback != null) {
                eventCallback.onEvent(1);
            }
            handler.postDelayed(this, BEAT_INTERVAL_MS);
        }
    };

    @Override
    public void setEventCallback(EventCallback callback) {
        this.eventCallback = callback;
    }

    @Override
    public void setHandler(Handler handler) {
        stopHeartBeat();
        this.handler = handler;
    }

    /**
     * Starts over if already running.
     */
    @Override
    public void startHeartBeat() {
        if (handler == null) {
            handler = new Handler(CommonLib.getInstance().getBackLooper());
        }
        stopHeartBeat();
        lastResponseTime = SystemClock.uptimeMillis();
        handler.post(beatTask);
    }

    @Override
    public void stopHeartBeat() {
        if (handler != null) {
            handler.removeCallbacks(beatTask);
        }
    }

    @Override
    public void notifyRes() {
        lastResponseTime = SystemClock.uptimeMillis();
    }
}
