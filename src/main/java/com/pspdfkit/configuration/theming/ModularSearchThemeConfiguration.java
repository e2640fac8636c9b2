/*
 * Describes the modular search view's theme (background, input field, separator, list item,
 * highlight colors, a list selector value and two counts) as a Parcelable with abstract getters.
 * The nested Builder is the intended way to get an instance. Its constructor resolves every value
 * from the Context's theme or from library defaults, setters then override single values, and
 * build passes all thirteen values to the parcelable implementation. No value is validated at any
 * stage.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import com.pspdfkit.R;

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
     * Returned as set through Builder.setListSelector, which stores it in the builder's
     * listItemSelector field. It defaults to 0 when the theme gives no resource.
     */
    public abstract int getListSelector();

    @ColorInt
    public abstract int getSeparatorColor();

    /**
     * Defaults to 80 when the theme does not set it.
     */
    public abstract int getSnippetLength();

    /**
     * Defaults to 2 when the theme does not set it.
     */
    public abstract int getStartSearchChars();

    /**
     * Each setter replaces one theme-derived field and returns this, so calls can be chained in
     * any order. Only the values present when build runs are used.
     */
    public static class Builder {
        private static final int defStyleAttr = R.attr.pspdf__modularSearchStyle;
        private static final int[] styleable = R.styleable.pspdf__SearchViewModular;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int highlightBackgroundColor;
        @ColorInt
        private int highlightTextColor;
        @ColorInt
        private int inputFieldBackgroundColor;
        @ColorInt
        private int inputFieldHintColor;
        @ColorInt
        private int inputFieldTextColor;
        @ColorInt
        private int listItemBackgroundColor;
        private int listItemSelector;
        @ColorInt
        private int listItemSubtitleColor;
        @ColorInt
        private int listItemTitleColor;
        @ColorInt
        private int separatorColor;
        private int snippetLength;
        private int startSearchChars;

        public Builder(Context context) {
            // No attribute set and no fallback style (0), so values come only from the style
            // referenced by the theme's pspdf__modularSearchStyle attribute.
            TypedArray array = context.getTheme().obtainStyledAttributes(null, styleable, defStyleAttr, 0);
            Resources resources = context.getResources();
            // Each color has a resource fallback, which keeps the configuration complete even when
            // the theme defines none of these attributes.
            this.backgroundColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_white));
            this.inputFieldTextColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldTextColor, resources.getColor(R.color.pspdf__color_gray_dark));
            this.inputFieldHintColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldHintColor, resources.getColor(R.color.pspdf__color_gray));
            // The input field and list item backgrounds both default to the platform's transparent
            // color.
            this.inputFieldBackgroundColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldBackgroundColor, resources.getColor(android.R.color.transparent));
            this.separatorColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__separatorColor, resources.getColor(R.color.pspdf__color_gray_light));
            // Unlike the colors, this reads a resource id and falls back to 0, which Android uses
            // to mean no resource.
            this.listItemSelector = array.getResourceId(R.styleable.pspdf__SearchViewModular_pspdf__listItemSelector, 0);
            this.listItemBackgroundColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemBackgroundColor, resources.getColor(android.R.color.transparent));
            this.listItemTitleColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemTitleColor, resources.getColor(R.color.pspdf__color_gray));
            this.listItemSubtitleColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemSubtitleColor, resources.getColor(R.color.pspdf__color_gray_dark));
            this.highlightBackgroundColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBackgroundColor, resources.getColor(R.color.pspdf__color_highlight));
            this.highlightTextColor = array.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightTextColor, resources.getColor(R.color.pspdf__color_black));
            // Read as plain ints with defaults 2 and 80. Any integer the theme supplies, including
            // 0 or negative values, is kept.
            this.startSearchChars = array.getInt(R.styleable.pspdf__SearchViewModular_pspdf__startSearchChars, 2);
            this.snippetLength = array.getInt(R.styleable.pspdf__SearchViewModular_pspdf__snippetLength, 80);
            // Every value has been copied into a field, so the TypedArray can be released, and it
            // must not be read after this call.
            array.recycle();
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setInputFieldTextColor(@ColorInt int inputFieldTextColor) {
            this.inputFieldTextColor = inputFieldTextColor;
            return this;
        }

        public Builder setInputFieldHintColor(@ColorInt int inputFieldHintColor) {
            this.inputFieldHintColor = inputFieldHintColor;
            return this;
        }

        public Builder setInputFieldBackgroundColor(@ColorInt int inputFieldBackgroundColor) {
            this.inputFieldBackgroundColor = inputFieldBackgroundColor;
            return this;
        }

        public Builder setSeparatorColor(@ColorInt int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        /**
         * The parameter is a resource id. It is stored in listItemSelector, which build passes on
         * and getListSelector later returns.
         */
        public Builder setListSelector(int listItemSelector) {
            this.listItemSelector = listItemSelector;
            return this;
        }

        public Builder setListItemBackgroundColor(@ColorInt int listItemBackgroundColor) {
            this.listItemBackgroundColor = listItemBackgroundColor;
            return this;
        }

        public Builder setListItemTitleColor(@ColorInt int listItemTitleColor) {
            this.listItemTitleColor = listItemTitleColor;
            return this;
        }

        public Builder setListItemSubtitleColor(@ColorInt int listItemSubtitleColor) {
            this.listItemSubtitleColor = listItemSubtitleColor;
            return this;
        }

        public Builder setHighlightBackgroundColor(@ColorInt int highlightBackgroundColor) {
            this.highlightBackgroundColor = highlightBackgroundColor;
            return this;
        }

        public Builder setHighlightTextColor(@ColorInt int highlightTextColor) {
            this.highlightTextColor = highlightTextColor;
            return this;
        }

        /**
         * No range check is done here, so 0 or a negative count is passed on to the configuration
         * as it is.
         */
        public Builder setStartSearchChars(int startSearchChars) {
            this.startSearchChars = startSearchChars;
            return this;
        }

        public Builder setSnippetLength(int snippetLength) {
            this.snippetLength = snippetLength;
            return this;
        }

        public ModularSearchThemeConfiguration build() {
            // The arguments follow the implementation's constructor order, which is not the getter
            // declaration order; listItemSelector sits between the subtitle color and the
            // highlight background color. All thirteen are ints, so a misplaced argument still
            // compiles. Each call returns a new instance.
            return new AutoParcel_ModularSearchThemeConfiguration(this.backgroundColor, this.inputFieldTextColor, this.inputFieldHintColor, this.inputFieldBackgroundColor, this.separatorColor, this.listItemBackgroundColor, this.listItemTitleColor, this.listItemSubtitleColor, this.listItemSelector, this.highlightBackgroundColor, this.highlightTextColor, this.startSearchChars, this.snippetLength);
        }
    }
}
