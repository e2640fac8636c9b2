/*
 * Describes the colors, sizes, icons and counts used by the inline search view as a Parcelable
 * with abstract getters. The nested Builder is the way to produce an instance: its constructor
 * reads every value from the Context's theme, or from library defaults when the theme leaves them
 * out. Chained setters then override single values, and build passes all fourteen values to the
 * parcelable implementation. Nothing is checked along the way, so each value reaches the
 * configuration as stored.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import com.pspdfkit.R;

public abstract class InlineSearchThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    @ColorInt
    public abstract int getBorderColor();

    /**
     * Built from the theme as a pixel size via getDimensionPixelSize, while setBorderWidth stores
     * its argument without any conversion.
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

    /**
     * A drawable resource id. The default points to the library's right chevron drawable.
     */
    public abstract int getNextIcon();

    /**
     * A color, kept apart from the icon id returned by getNextIcon.
     */
    @ColorInt
    public abstract int getNextIconColorFilter();

    public abstract int getPrevIcon();

    @ColorInt
    public abstract int getPrevIconColorFilter();

    /**
     * Defaults to 80 when the theme does not set it.
     */
    public abstract int getSnippetLength();

    /**
     * Defaults to 2 when the theme does not set it.
     */
    public abstract int getStartSearchChars();

    @ColorInt
    public abstract int getTextColor();

    /**
     * Starts from the theme's values, and each setter replaces exactly one field and returns this
     * for chaining. The order of setter calls does not matter, because build reads the fields only
     * at the end.
     */
    public static class Builder {
        private static final int defStyleAttr = R.attr.pspdf__inlineSearchStyle;
        private static final int[] styleable = R.styleable.pspdf__SearchViewInline;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int borderColor;
        private int borderWidth;
        @ColorInt
        private int highlightBackgroundColor;
        @ColorInt
        private int highlightBorderColor;
        @ColorInt
        private int hintTextColor;
        @ColorInt
        private int navigationTextColor;
        private int nextIcon;
        @ColorInt
        private int nextIconColorFilter;
        private int prevIcon;
        @ColorInt
        private int prevIconColorFilter;
        private int snippetLength;
        private int startSearchChars;
        @ColorInt
        private int textColor;

        public Builder(Context context) {
            // No attribute set is passed, so values come only from the style referenced by the
            // theme's pspdf__inlineSearchStyle attribute, with 0 meaning no fallback style
            // resource.
            TypedArray array = context.getTheme().obtainStyledAttributes(null, styleable, defStyleAttr, 0);
            Resources resources = context.getResources();
            // Every getColor call has a resource fallback, here the platform's transparent color,
            // so a theme that sets nothing still yields a complete configuration.
            this.backgroundColor = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__backgroundColor, resources.getColor(android.R.color.transparent));
            this.borderColor = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__borderColor, resources.getColor(R.color.pspdf__color_white));
            // Unlike the colors, this value is resolved to whole pixels, and the fallback comes
            // from a dimension resource.
            this.borderWidth = array.getDimensionPixelSize(R.styleable.pspdf__SearchViewInline_pspdf__borderWidth, resources.getDimensionPixelSize(R.dimen.pspdf__inline_search_border_width));
            this.textColor = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__textColor, resources.getColor(R.color.pspdf__color_white));
            this.hintTextColor = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__hintTextColor, resources.getColor(R.color.pspdf__color_white));
            this.navigationTextColor = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__navigationTextColor, resources.getColor(R.color.pspdf__color_white));
            this.highlightBackgroundColor = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__highlightBackgroundColor, resources.getColor(R.color.pspdf__color_highlight));
            this.highlightBorderColor = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__highlightBorderColor, resources.getColor(R.color.pspdf__color_black));
            this.prevIconColorFilter = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__prevIconColorFilter, resources.getColor(R.color.pspdf__color_white));
            this.nextIconColorFilter = array.getColor(R.styleable.pspdf__SearchViewInline_pspdf__nextIconColorFilter, resources.getColor(R.color.pspdf__color_white));
            // getResourceId returns the drawable's id itself, not a loaded drawable, and falls
            // back to the library's left chevron.
            this.prevIcon = array.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__prevIconDrawable, R.drawable.pspdf__ic_chevron_left_white);
            this.nextIcon = array.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__nextIconDrawable, R.drawable.pspdf__ic_chevron_right_white);
            // Read as a plain int, so a theme can put any integer here, including 0 or a negative
            // number. The same holds for snippetLength below.
            this.startSearchChars = array.getInt(R.styleable.pspdf__SearchViewInline_pspdf__startSearchChars, 2);
            this.snippetLength = array.getInt(R.styleable.pspdf__SearchViewInline_pspdf__snippetLength, 80);
            // All values are already copied into fields, so the TypedArray can be released here,
            // and it must not be touched afterwards.
            array.recycle();
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBorderColor(@ColorInt int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        /**
         * Stored exactly as given, with no pixel conversion, unlike the theme-derived value.
         */
        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setHintTextColor(@ColorInt int hintTextColor) {
            this.hintTextColor = hintTextColor;
            return this;
        }

        public Builder setNavigationTextColor(@ColorInt int navigationTextColor) {
            this.navigationTextColor = navigationTextColor;
            return this;
        }

        public Builder setHighlightBackgroundColor(@ColorInt int highlightBackgroundColor) {
            this.highlightBackgroundColor = highlightBackgroundColor;
            return this;
        }

        public Builder setHighlightBorderColor(@ColorInt int highlightBorderColor) {
            this.highlightBorderColor = highlightBorderColor;
            return this;
        }

        public Builder setPrevIconColorFilter(@ColorInt int prevIconColorFilter) {
            this.prevIconColorFilter = prevIconColorFilter;
            return this;
        }

        public Builder setNextIconColorFilter(@ColorInt int nextIconColorFilter) {
            this.nextIconColorFilter = nextIconColorFilter;
            return this;
        }

        /**
         * Expects a drawable resource id. Any int is accepted without a check.
         */
        public Builder setPrevIcon(int prevIcon) {
            this.prevIcon = prevIcon;
            return this;
        }

        public Builder setNextIcon(int nextIcon) {
            this.nextIcon = nextIcon;
            return this;
        }

        /**
         * No range check is done here, so 0 or a negative number is passed on to the configuration
         * unchanged.
         */
        public Builder setStartSearchChars(int startSearchChars) {
            this.startSearchChars = startSearchChars;
            return this;
        }

        public Builder setSnippetLength(int snippetLength) {
            this.snippetLength = snippetLength;
            return this;
        }

        public InlineSearchThemeConfiguration build() {
            // The argument order differs from the getter declaration order and has to match the
            // implementation's constructor exactly, because all fourteen are ints and a swap would
            // still compile. Each call builds a new instance.
            return new AutoParcel_InlineSearchThemeConfiguration(this.backgroundColor, this.borderColor, this.borderWidth, this.textColor, this.hintTextColor, this.navigationTextColor, this.highlightBackgroundColor, this.highlightBorderColor, this.prevIconColorFilter, this.nextIconColorFilter, this.prevIcon, this.nextIcon, this.startSearchChars, this.snippetLength);
        }
    }
}
