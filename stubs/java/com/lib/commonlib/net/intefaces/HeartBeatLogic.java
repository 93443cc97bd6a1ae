// Stand-in for com.lib.commonlib.net.intefaces.HeartBeatLogic (outside library, not served by any
// registry): timing of a connection's heartbeat; the connection sends the beats and reports the
// responses.
package com.lib.commonlib.net.intefaces;

import android.os.Handler;

public interface HeartBeatLogic {

    interface EventCallback {
        /**
         * 0 timeout (no response for too long), 1 time to send a beat.
         */
        void onEvent(int event);
    }

    void setEventCallback(EventCallback callback);

    /**
     * The handler whose thread runs the timing and the events.
     */
    void setHandler(Handler handler);

    void startHeartBeat();

    void stopHeartBeat();

    /**
     * A heartbeat response arrived.
     */
    void notifyRes();
}
