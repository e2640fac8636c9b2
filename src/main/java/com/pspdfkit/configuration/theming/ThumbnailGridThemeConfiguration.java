/*
 * Parcelable theme holding only a background colour int, supplied by subclasses.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcelable;
import android.support.annotation.ColorInt;

public abstract class ThumbnailGridThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();
}
