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
        // collectVoiceInfo stores its second argument as userId and its third as appId.
        String info = DeviceInfoJson.voiceInfoToJson(
                DeviceInfoJson.collectVoiceInfo(context, AppContext.getInstance().getUserId(), appId));
        HttpHelper.postAsync(info);
    }
}
