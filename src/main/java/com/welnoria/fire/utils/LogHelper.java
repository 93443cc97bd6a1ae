/*
 * Thin wrapper over android.util.Log. The one-argument d and e use the fixed tag, while the
 * two-argument d takes the caller's tag.
 */
package com.welnoria.fire.utils;

import android.util.Log;

/**
 * Log helper for the platform code; messages without a tag go under "fire".
 */
public class LogHelper {
    private static final String TAG = "fire";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
