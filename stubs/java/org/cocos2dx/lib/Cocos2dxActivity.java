// Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity): no GL view or
// native engine; a HandlerThread named "GLThread" stands in for the GL thread that runOnGLThread
// posts to, for as long as the activity lives.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs posted runnables in order on a HandlerThread made on first use and quit on destroy, where
 * cocos2d-x queues them to its GL view.
 */
public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private HandlerThread glThread;
    private Handler glHandler;

    public static Context getContext() {
        return sContext;
    }

    /**
     * The writable path is known as soon as the activity has its context, before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Cocos2dxHelper.init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /**
     * Runs runnable on the GL thread, after the work queued there before it.
     */
    public synchronized void runOnGLThread(Runnable runnable) {
        if (glHandler == null) {
            glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
        glHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            if (glThread != null) {
                glThread.quitSafely();
                glThread = null;
                glHandler = null;
            }
        }
        super.onDestroy();
    }
}
