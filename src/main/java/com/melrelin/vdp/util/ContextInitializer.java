/*
 * Stores the device's ANDROID_ID in Util.userId; must run before Util.getDeviceInfo.
 */
package com.melrelin.vdp.util;

import android.content.Context;
import android.provider.Settings;

public class ContextInitializer {

    public static void init(Context context) {
        Util.userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
