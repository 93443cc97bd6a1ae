/*
 * Thin wrapper over android.util.Log.d that always logs under the tag "F".
 */
package com.welnoria.fire.utils;

import android.util.Log;

/**
 * Short debug log used during application start-up.
 */
public class F {
    private static final String TAG = "F";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
