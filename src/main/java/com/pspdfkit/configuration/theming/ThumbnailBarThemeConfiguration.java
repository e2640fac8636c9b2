/*
 * Parcelable theme getters: background and border colour ints, plus thumbnail width and height,
 * each at least 1 per IntRange.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;

public abstract class ThumbnailBarThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    @IntRange(from = 1)
    public abstract int getThumbnailWidth();

    @IntRange(from = 1)
    public abstract int getThumbnailHeight();

    @ColorInt
    public abstract int getThumbnailBorderColor();
}
