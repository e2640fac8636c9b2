package com.pspdfkit.configuration.theming;

import android.os.Parcelable;
import android.support.annotation.ColorInt;

/**
 * Theme values for the document area. Only the background color is exposed, as an ARGB int.
 */
public abstract class DocumentThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();
}
