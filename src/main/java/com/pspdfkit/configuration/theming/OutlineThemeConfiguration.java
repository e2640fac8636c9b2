/*
 * Parcelable set of abstract theme getters: background and default text colours as colour ints,
 * plus a list selector.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcelable;
import android.support.annotation.ColorInt;

public abstract class OutlineThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    public abstract int getListSelector();

    @ColorInt
    public abstract int getDefaultTextColor();
}
