/*
 * Static helpers that read device and app identifiers: Build fields, the Android ID setting, the
 * app's version name, a system property read by running getprop, and TelephonyManager methods
 * called by reflection so a slot index can be passed. Failures are swallowed, leaving "", null or
 * a partial result.
 */
package com.lanvoro.voice.lib.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceUtils {

	public static String getAndroidId(Context context) {
		return Settings.System.getString(context.getContentResolver(), "android_id");
	}

	/**
	 * Any failure, such as the package not being found, returns "" instead of throwing.
	 */
	public static String getAppVersion(Context context) {
		String appVersionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return appVersionName;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getBoard() {
		return Build.BOARD;
	}

	/**
	 * Scans TelephonyManager's declared methods by name and returns the parameter types of the
	 * first overload taking at least one argument; if only no-argument overloads match, the last
	 * one's empty array is returned, and null when none match.
	 */
	public static Class[] getMethodParamTypes(String methodName) {
		Class[] types = null;

		try {
			Method[] allMethods = TelephonyManager.class.getDeclaredMethods();
			for (int i = 0; i < allMethods.length; i++) {
				if (methodName.equals(allMethods[i].getName())) {
					types = allMethods[i].getParameterTypes();
					if (types.length >= 1) {
						return types;
					}
				}
			}
		} catch (Exception e) {
		}

		return types;
	}

	public static String getSemcProductName() {
		String result = "";
		try {
			// Runs getprop as a child process and keeps the last line of its output; with no
			// output the result stays "".
			ProcessBuilder cmd = new ProcessBuilder("/system/bin/getprop", "ro.semc.product.name");
			cmd.redirectErrorStream(true);
			Process p = cmd.start();
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = "";
			while ((line = br.readLine()) != null) {
				result = line;
			}
			p.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Object invokeTelephony(int index, String method, Context context) {
		Object object = null;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Below Lollipop nothing is invoked and the result is null; otherwise the overload
			// chosen by getMethodParamTypes is called with index as its single argument, and a
			// negative index or any reflection failure also yields null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Method getImei = manager.getClass().getMethod(method, getMethodParamTypes(method));
				if (index >= 0 && object == null) {
					object = getImei.invoke(manager, index);
				}
			}
		} catch (Exception e) {
		}
		return object;
	}

	public static String getDeviceId(Context context, int index) {
		return (String) invokeTelephony(index, "getDeviceId", context);
	}

	public static void saveInfoReflectively(Context context, String field, String value) {
		try {
			// Looks up the class and static method named by ReflectTarget and calls it with
			// (context, field, value); errors are printed and otherwise ignored.
			Class<?> clazz = Class.forName(ReflectTarget.getClassName());
			Method method = clazz.getDeclaredMethod(ReflectTarget.getMethodName(), Context.class, String.class, String.class);
			method.setAccessible(true);
			method.invoke(null, context, field, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
