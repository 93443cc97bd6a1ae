/*
 * Turns the config answer into one int, folding every failure into -1 so callers need only compare
 * codes.
 */
package com.lanvoro.voice.lib.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the result code of the config request's answer, a JSON object such as {"result":0}.
 * ConfigCallbackImpl starts the voice service on 0 (and remembers it) or 1, and on nothing else.
 */
public class ResultParser {

    /**
     * Returns -1 for a null or non-JSON answer, or one without "result".
     */
    public static int parseResultCode(String response) {
        if (response == null) {
            return -1;
        }
        try {
            // optInt also accepts a numeric string such as "0"; a value that is not a number gives
            // -1.
            return new JSONObject(response).optInt("result", -1);
        } catch (JSONException e) {
            return -1;
        }
    }
}
