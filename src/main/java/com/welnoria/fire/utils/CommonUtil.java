/*
 * Static helpers that each read one fact from the Android framework or the Java runtime and return
 * it as a String. None keeps state, so they can be called in any order.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TimeZone;

/**
 * Device and app facts handed to the game.
 */
public class CommonUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device's IPv4 addresses, loopback left out, joined by ","; "" when there is none.
     */
    public static String getDeviceIps() {
        StringBuilder sb = new StringBuilder();
        try {
            // null when the device has no network interface at all
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            // Collections.list copies each Enumeration into an ArrayList so it can drive a
            // for-each loop.
            for (NetworkInterface ni : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        // A comma is appended only when sb already holds an address, so a single
                        // address gives no comma.
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            // On failure, the addresses gathered so far are still returned, possibly none.
            LoggerTool.e("CommonUtil", "getDeviceIps: " + e);
        }
        return sb.toString();
    }

    /**
     * The default time zone's id, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getAppName(Context context) {
        // loadLabel resolves the manifest label, so the result follows the current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
