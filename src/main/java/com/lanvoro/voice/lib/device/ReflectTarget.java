/*
 * Both names are plain strings, so the reflective call resolves the class and method only at run
 * time.
 */
package com.lanvoro.voice.lib.device;

/**
 * Names the static (Context, String, String) method that DeviceUtils.saveInfoReflectively calls
 * to store a field and its value.
 */
public class ReflectTarget {

    public static String getClassName() {
        return "com.lib.commonlib.utils.SharedPreferencesUtil";
    }

    public static String getMethodName() {
        return "putStringValue";
    }
}
