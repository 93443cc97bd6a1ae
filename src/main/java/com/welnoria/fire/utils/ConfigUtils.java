/*
 * Each call opens and parses the whole asset again, so reading several keys costs one load per
 * key; nothing is cached.
 */
package com.welnoria.fire.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the packaged configuration, the asset "config.properties" (channel id, crash-report key).
 */
public class ConfigUtils {
    private static final String CONFIG_FILE = "config.properties";

    /**
     * The value of key, or defaultValue when the file cannot be read or has no such key.
     */
    public static String getValueByProperty(Context context, String key, String defaultValue) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            LoggerTool.e("ConfigUtils", "cannot read " + CONFIG_FILE + ": " + e.getMessage());
            return defaultValue;
        }
        return properties.getProperty(key, defaultValue);
    }
}
