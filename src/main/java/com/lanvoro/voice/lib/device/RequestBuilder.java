/*
 * Builds the JSON request body from the app id, the host package, device values and fixed SDK
 * values, via SdkRequestInfo and DeviceInfoJson.requestToJson.
 */
package com.lanvoro.voice.lib.device;

import android.content.Context;

import com.lib.commonlib.uuid.UUIDGenerator;

public class RequestBuilder {
	public static RequestBuilder instance;

	/**
	 * The instance field is public and can be replaced or cleared; getInstance builds a new one
	 * whenever it is null.
	 */
	public static RequestBuilder getInstance() {
		if (instance == null) {
			instance = new RequestBuilder();
		}
		return instance;
	}

	/**
	 * The sdkEngine field is fixed to "android".
	 * Returns "" if building the JSON fails.
	 */
	public String buildRequest(Context context, String appId) {
		SdkRequestInfo info = new SdkRequestInfo();

		info.setAppId(appId);
		info.setPackageName(context.getPackageName());
		info.setOsType("1");
		info.setSdkEngine("android");
		info.setUuid(UUIDGenerator.getUUID(context));
		info.setSdkId("10001");
		info.setAppVersion(DeviceUtils.getAppVersion(context));
		info.setOsVersion(DeviceUtils.getOsRelease());
		info.setSdkVersion(501);

		return DeviceInfoJson.requestToJson(info);
	}

}
