// Stand-in for com.lib.commonlib.utils.DataJsonTranslation (outside library, not served by any
// registry): JSON conversion handed on to gson.
package com.lib.commonlib.utils;

import com.google.gson.Gson;

public class DataJsonTranslation {

    private static final Gson GSON = new Gson();

    public static String objectToJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
