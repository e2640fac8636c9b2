package com.melrelin.vdp.util;

import android.content.Context;
import android.provider.Settings;

public class ContextInitializer {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        Util.userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Context getContext() {
        return context;
    }
}
