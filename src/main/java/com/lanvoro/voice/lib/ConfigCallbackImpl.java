/*
 * Handles the reply to the configuration request sent by CloudVoiceLib.ConfigSDK: failures resend
 * it a bounded number of times, and the parsed result code decides whether to cache the config
 * flag and start the engine.
 */
package com.lanvoro.voice.lib;

import com.lib.commonlib.utils.SharedPreferencesUtil;
import com.lanvoro.voice.lib.device.ResponseCallback;
import com.lanvoro.voice.lib.device.ResultParser;

class ConfigCallbackImpl implements ResponseCallback {
	
	final CloudVoiceLib voiceLib;
	
	ConfigCallbackImpl(CloudVoiceLib voiceLib) {
		this.voiceLib = voiceLib;
	}
	
    @Override
    public void onFailure(int statusCode, String response) {
    	voiceLib.retryCount++;
        // 最多重试3次
        if(voiceLib.retryCount <= 3) {
        	voiceLib.ConfigSDK(voiceLib._context, voiceLib._appId);
        }
    }
    
    @Override
    public void onSuccess(int statusCode, String response) {
        int returnCode = ResultParser.parseResultCode(response);
        switch(returnCode) {
        case -1:
            break;
        // Code 0 caches the flag and falls through into case 1 to initialize. Code 1 only
        // initializes, and -1 or any other code does nothing.
        case 0:
            SharedPreferencesUtil.putBooleanValue(voiceLib._context, "SdkConfig", true);
            // 继续执行初始化
        case 1:
            voiceLib.InitVoice();
            break;
        }
    }
}
