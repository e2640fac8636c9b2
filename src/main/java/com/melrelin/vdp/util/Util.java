/*
 * Static helpers: request headers carrying the session token, an installed-package check, SHA-256
 * hex hashing and a device-info map for requests. userId must be set by ContextInitializer
 * beforehand, or getDeviceInfo stores null under "userid".
 */
package com.melrelin.vdp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;
import java.util.HashMap;

public class Util {

    // device id (ANDROID_ID), set by ContextInitializer
    public static String userId;

    public static HashMap<String, String> getHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        // The token is an empty string when none is stored.
        headers.put("X-PELRETOR-TOKEN", UserSession.getInstance().getToken());
        return headers;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so the result is always 64 characters; a
            // byte of -1 formats as "ff".
            for (byte b : digest.digest(value.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // SHA-256 and UTF-8 are required on every Java platform, so this wrapper exists only
            // to satisfy checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("osversion", Build.VERSION.RELEASE);
        // When the lookup fails, "appversion" is simply left out of the map.
        try {
            info.put("appversion", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        info.put("userid", userId);
        return info;
    }
}
