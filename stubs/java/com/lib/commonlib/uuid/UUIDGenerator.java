// Stand-in for com.lib.commonlib.uuid.UUIDGenerator (outside library, not served by any registry):
// a device UUID made once and kept in the library's preferences file.
package com.lib.commonlib.uuid;

import android.content.Context;
import android.text.TextUtils;

import com.lib.commonlib.utils.SharedPreferencesUtil;

import java.util.UUID;

public class UUIDGenerator {

    private static final String KEY_UUID = "uuid";

    public static synchronized String getUUID(Context context) {
        String uuid = SharedPreferencesUtil.getStringValue(context, KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.putStringValue(context, KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * A string stored under key in the same preferences file, or defValue.
     */
    public static String getString(Context context, String key, String defValue) {
        return SharedPreferencesUtil.getStringValue(context, key, defValue);
    }
}
