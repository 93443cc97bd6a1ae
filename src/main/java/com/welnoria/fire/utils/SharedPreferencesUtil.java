/*
 * Saves and reads single int, String, boolean, Float and Long values under string keys in one
 * private preferences file named by spName. The file is looked up again from the given context on
 * every call. Writes use apply, so they return at once and reach disk in the background, while
 * later reads in the same process already see the new value.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String spName = "cmgame";

    public static void setDataSharedPrefences(Context context, String key, int values) {
        getShardPreferences(context).edit().putInt(key, values).apply();
    }

    public static void setDataSharedPrefences(Context context, String key, String values) {
        getShardPreferences(context).edit().putString(key, values).apply();
    }

    public static void setDataSharedPrefences(Context context, String key, boolean values) {
        getShardPreferences(context).edit().putBoolean(key, values).apply();
    }

    /**
     * The Float and Long setters unbox their argument, so a null value throws
     * NullPointerException.
     */
    public static void setDataSharedPrefences(Context context, String key, Float values) {
        getShardPreferences(context).edit().putFloat(key, values).apply();
    }

    public static void setDataSharedPrefences(Context context, String key, Long values) {
        getShardPreferences(context).edit().putLong(key, values).apply();
    }

    public static String getSharedPrefencesData(Context context, String key, String Default) {
        return getShardPreferences(context).getString(key, Default);
    }

    public static int getSharedPrefencesData(Context context, String key, int Default) {
        return getShardPreferences(context).getInt(key, Default);
    }

    /**
     * The Long default is unboxed for getLong, so a null default throws. The Float getter instead
     * replaces a null default with 0.0.
     */
    public static Long getSharedPrefencesData(Context context, String key, Long Default) {
        return getShardPreferences(context).getLong(key, Default);
    }

    public static Float getSharedPrefencesData(Context context, String key, Float Default) {
        return getShardPreferences(context).getFloat(key, Default != null ? Default : 0.0F);
    }

    public static boolean getSharedPrefencesData(Context context, String key, boolean Default) {
        return getShardPreferences(context).getBoolean(key, Default);
    }


    private static SharedPreferences getShardPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
