// Stand-in for the Crasheye crash-report SDK (com.xsj.crasheye.Crasheye): no report server; keeps
// the app key and logs uncaught exceptions through a default uncaught-exception handler that then
// hands them on to the handler that was there before.
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {
    private static final String TAG = "Crasheye";
    private static String appKey;
    private static boolean installed;

    public static void init(Context context, String key) {
        appKey = key;
        install();
    }

    /** Same as init: this stand-in has no native crash handler. */
    public static void initWithNativeHandle(Context context, String key) {
        init(context, key);
    }

    private static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "uncaught in " + thread.getName() + " (key " + appKey + ")", e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
