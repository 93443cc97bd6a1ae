/*
 * Builds the device report from the context, the app id and whatever user id AppContext holds at
 * that moment, possibly null before sign-in. The JSON then goes to HttpHelper.postAsync, and init
 * returns without waiting.
 */
package com.lanvoro.voice.lib.core;

import android.content.Context;

import com.lanvoro.voice.lib.device.DeviceInfoJson;
import com.lanvoro.voice.lib.device.HttpHelper;

/**
 * Reports the device to the user service when the voice service starts. The report is sent on its
 * own thread and its answer is not used.
 */
public class SdkInitializer {

    public static void init(Context context, String appId) {
        String info = DeviceInfoJson.voiceInfoToJson(
                DeviceInfoJson.collectVoiceInfo(context, appId, AppContext.getInstance().getUserId()));
        HttpHelper.postAsync(info);
    }
}
