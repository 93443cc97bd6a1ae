// Stand-in for com.lib.commonlib.utils.PermssionUtils (outside library, not served by any registry).
package com.lib.commonlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermssionUtils {

    /**
     * Below API 23 permissions are granted at install, so they count as held.
     */
    public static boolean checkPermision(Context context, String permission) {
        return Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHadRecordPermision(Context context) {
        return checkPermision(context, Manifest.permission.RECORD_AUDIO);
    }
}
