// Stand-in for the QuickSDK channel SDK's exception helper (com.quicksdk.ex.ExUtils).
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {

    /** Logs the throwable with its stack trace. */
    public static void printThrowableInfo(Throwable throwable) {
        Log.e("quicksdk", "exception", throwable);
    }
}
