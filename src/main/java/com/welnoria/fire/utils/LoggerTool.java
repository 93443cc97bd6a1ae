/*
 * Four one-line pass-throughs to android.util.Log at info, error, debug and verbose level, each
 * with the caller's tag. They add nothing to the message.
 */
package com.welnoria.fire.utils;

import android.util.Log;

/**
 * Tagged log calls.
 */
public class LoggerTool {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
