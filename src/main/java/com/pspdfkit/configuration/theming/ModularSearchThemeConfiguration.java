package com.pspdfkit.configuration.theming;

import android.os.Parcelable;
import android.support.annotation.ColorInt;

/**
 * Read-only theme values for the modular search view. Colors are ARGB ints and the list selector
 * is a resource id.
 */
public abstract class ModularSearchThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    @ColorInt
    public abstract int getHighlightBackgroundColor();

    @ColorInt
    public abstract int getHighlightTextColor();

    @ColorInt
    public abstract int getInputFieldBackgroundColor();

    @ColorInt
    public abstract int getInputFieldHintColor();

    @ColorInt
    public abstract int getInputFieldTextColor();

    @ColorInt
    public abstract int getListItemBackgroundColor();

    @ColorInt
    public abstract int getListItemSubtitleColor();

    @ColorInt
    public abstract int getListItemTitleColor();

    /**
     * Resource id, 0 when neither the theme nor the builder supplies one.
     */
    public abstract int getListSelector();

    @ColorInt
    public abstract int getSeparatorColor();

    public abstract int getSnippetLength();

    public abstract int getStartSearchChars();
}
