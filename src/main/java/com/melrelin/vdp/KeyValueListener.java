/*
 * Callback that hands a single key and value pair to a registered receiver, such as the one set on
 * BannerActivity.
 */
package com.melrelin.vdp;

public interface KeyValueListener {
    public void onKeyValue(String key, String value);
}
