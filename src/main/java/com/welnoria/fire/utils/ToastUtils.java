/*
 * Shows a toast from any thread by posting its creation and display to the main looper.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Callers may be on any thread (MyPlatform's playback thread has no Looper), so the toast is
     * made and shown on the main thread.
     */
    public static void show(final Context context, final String msg, final int duration) {
        // post returns at once, so the toast appears after the caller has already moved on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
