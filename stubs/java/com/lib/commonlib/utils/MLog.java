// Stand-in for com.lib.commonlib.utils.MLog (outside library, not served by any registry):
// android.util.Log under one settable tag.
package com.lib.commonlib.utils;

import android.util.Log;

public class MLog {

    private static volatile String tag = "CommonLib";

    public static void setLogTag(String logTag) {
        tag = logTag;
    }

    public static void i(String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
