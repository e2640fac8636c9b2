package com.pspdfkit.configuration.theming;

import android.os.Parcelable;
import android.support.annotation.ColorInt;

/**
 * Read-only theme values for the inline search view. Colors are ARGB ints and the icons are
 * drawable resource ids.
 */
public abstract class InlineSearchThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    @ColorInt
    public abstract int getBorderColor();

    /**
     * Holds pixels when taken from the theme, because the builder reads it with
     * getDimensionPixelSize.
     */
    public abstract int getBorderWidth();

    @ColorInt
    public abstract int getHighlightBackgroundColor();

    @ColorInt
    public abstract int getHighlightBorderColor();

    @ColorInt
    public abstract int getHintTextColor();

    @ColorInt
    public abstract int getNavigationTextColor();

    public abstract int getNextIcon();

    @ColorInt
    public abstract int getNextIconColorFilter();

    public abstract int getPrevIcon();

    @ColorInt
    public abstract int getPrevIconColorFilter();

    /**
     * Both counts default to the builder's theme fallbacks, 80 and 2.
     */
    public abstract int getSnippetLength();

    public abstract int getStartSearchChars();

    @ColorInt
    public abstract int getTextColor();
}
