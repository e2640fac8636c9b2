// Stand-in for Fabric: with() only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits)
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        return new Fabric();
    }
}
