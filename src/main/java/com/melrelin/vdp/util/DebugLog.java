/*
 * Writes debug messages to logcat under the tag "vdp".
 */
package com.melrelin.vdp.util;

import android.util.Log;

public class DebugLog {

    public static void log(String message) {
        Log.d("vdp", message);
    }
}
