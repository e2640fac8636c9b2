/*
 * Describes a document theme by a single background color. Its Builder reads the starting value
 * from the Context's theme, lets the caller override it, and build hands the result to the
 * parcelable implementation.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import com.pspdfkit.R;

public abstract class DocumentThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    public static class Builder {
        private static final int defStyleAttr = R.attr.pspdf__documentStyle;
        private static final int[] styleable = R.styleable.pspdf__Document;
        @ColorInt
        private int backgroundColor;

        public Builder(Context context) {
            // No attribute set is given, so values come only from the style named by the theme's
            // pspdf__documentStyle attribute, with no fallback style resource (0).
            TypedArray array = context.getTheme().obtainStyledAttributes(null, styleable, defStyleAttr, 0);
            Resources resources = context.getResources();
            // When the theme leaves the attribute unset, the color falls back to the library's
            // light gray resource.
            this.backgroundColor = array.getColor(R.styleable.pspdf__Document_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_gray_light));
            // The color is copied into a field first, so recycling the TypedArray here loses
            // nothing, and the array must not be read after this call.
            array.recycle();
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public DocumentThemeConfiguration build() {
            // Each call makes a new instance from the current value, so one Builder can produce
            // several configurations.
            return new AutoParcel_DocumentThemeConfiguration(this.backgroundColor);
        }
    }
}
