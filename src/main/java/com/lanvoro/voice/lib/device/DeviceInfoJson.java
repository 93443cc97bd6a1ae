/*
 * Gathers device and app facts into a VoiceInfo, and turns either that or an SdkRequestInfo into a
 * JSON string. collectVoiceInfo reads values through DeviceUtils, Build and UUIDGenerator;
 * voiceInfoToJson and requestToJson then copy the fields one by one under fixed keys.
 */
package com.lanvoro.voice.lib.device;

import android.content.Context;
import android.os.Build;

import com.lib.commonlib.uuid.UUIDGenerator;
import com.lanvoro.voice.lib.model.VoiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoJson {

	/**
	 * osType is always written as 1 rather than read from info; a null getter value leaves its key
	 * out, since JSONObject.put removes the name for null, and a JSONException returns "" instead
	 * of partial JSON.
	 */
	public static String voiceInfoToJson(VoiceInfo info) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", info.getUserId());
			obj.put("appId", info.getAppId());
			obj.put("sdkId", info.getSdkId());
			obj.put("sdkVersion", info.getSdkVersion());
			obj.put("osVer", info.getOsVer());
			obj.put("osCode", info.getOsCode());
			obj.put("factory", info.getFactory());
			obj.put("brand", info.getBrand());
			obj.put("model", info.getModel());
			obj.put("androidId", info.getAndroidId());
			obj.put("deviceName", info.getDeviceName());
			obj.put("imei1", info.getImei1());
			obj.put("imei2", info.getImei2());
			obj.put("oaId", info.getOaid());
			obj.put("uuid", info.getUuid());
			obj.put("osType", 1);
		} catch (JSONException e) {
			return "";
		}
		return obj.toString();
	}

	public static String requestToJson(SdkRequestInfo info) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("appId", info.getAppId());
			obj.put("sdkId", info.getSdkId());
			obj.put("osType", info.getOsType());
			// Key names differ from the getters here: sdkVersion goes under sdkVer, appVersion
			// under appVer and osVersion under osVer.
			obj.put("sdkVer", info.getSdkVersion());
			obj.put("sdkEngine", info.getSdkEngine());
			obj.put("appVer", info.getAppVersion());
			obj.put("packageName", info.getPackageName());
			obj.put("osVer", info.getOsVersion());
			obj.put("uuid", info.getUuid());
		} catch (JSONException e) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * sdkId and sdkVersion are fixed numbers stored as the strings "100090" and "501"; the two
	 * IMEI fields read slots 0 and 1 and are null whenever the reflective telephony call fails.
	 */
	public static VoiceInfo collectVoiceInfo(Context context, String appId, String userId) {
		VoiceInfo info = new VoiceInfo();
		info.setUserId(userId);
		info.setAppId(appId);
		info.setSdkId(String.valueOf(100090));
		info.setSdkVersion(String.valueOf(501));
		info.setOsVer(DeviceUtils.getOsRelease());
		info.setOsCode(String.valueOf(DeviceUtils.getSdkInt()));
		info.setFactory(DeviceUtils.getManufacturer());
		info.setModel(DeviceUtils.getModel());
		info.setBrand(Build.BRAND);
		info.setAndroidId(DeviceUtils.getAndroidId(context));
		info.setDeviceName(DeviceUtils.getSemcProductName());
		info.setImei1(DeviceUtils.getDeviceId(context, 0));
		info.setImei2(DeviceUtils.getDeviceId(context, 1));
		info.setOaid(UUIDGenerator.getString(context, "oaId", ""));
		info.setUuid(UUIDGenerator.getUUID(context));
		return info;
	}

}
