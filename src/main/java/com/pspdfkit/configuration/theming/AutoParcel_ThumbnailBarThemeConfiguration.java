/*
 * Holds an immutable thumbnail-bar theme of four ints (background color, thumbnail width,
 * thumbnail height and thumbnail border color) and round-trips them through an Android Parcel. The
 * package-private constructor stores the values, and the getters return them unchanged.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, must agree on one
 * field order. equals and hashCode both use all four fields, so themes that compare equal also
 * hash alike.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;

final class AutoParcel_ThumbnailBarThemeConfiguration extends ThumbnailBarThemeConfiguration {
    public static final Parcelable.Creator<AutoParcel_ThumbnailBarThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_ThumbnailBarThemeConfiguration>() {
        public AutoParcel_ThumbnailBarThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ThumbnailBarThemeConfiguration(in);
        }

        public AutoParcel_ThumbnailBarThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ThumbnailBarThemeConfiguration[size];
        }
    };
    /**
     * Passed to Parcel.readValue so that the boxed values can be resolved when read back.
     */
    private static final ClassLoader classLoader = AutoParcel_ThumbnailBarThemeConfiguration.class.getClassLoader();
    private final int backgroundColor;
    private final int thumbnailBorderColor;
    private final int thumbnailHeight;
    private final int thumbnailWidth;

    /**
     * The parameter order (background, width, height, border color) differs from the field
     * declaration order, and callers must pass arguments in this order, because all four are plain
     * ints and a swap would not fail to compile.
     */
    AutoParcel_ThumbnailBarThemeConfiguration(int backgroundColor, int thumbnailWidth, int thumbnailHeight, int thumbnailBorderColor) {
        this.backgroundColor = backgroundColor;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.thumbnailBorderColor = thumbnailBorderColor;
    }

    private AutoParcel_ThumbnailBarThemeConfiguration(Parcel in) {
        // Reads four Integers in write order: background color, width, height, border color. Each
        // readValue result is unboxed, so the parcel must hold four non-null Integers at this
        // position.
        this(((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue());
    }

    @Override
    @ColorInt
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    @IntRange(from = 1)
    public int getThumbnailWidth() {
        return this.thumbnailWidth;
    }

    @Override
    @IntRange(from = 1)
    public int getThumbnailHeight() {
        return this.thumbnailHeight;
    }

    @Override
    @ColorInt
    public int getThumbnailBorderColor() {
        return this.thumbnailBorderColor;
    }

    @Override
    public String toString() {
        // Colors are printed as signed decimals, so for example opaque white, 0xFFFFFFFF, shows as
        // -1.
        return "ThumbnailBarThemeConfiguration{backgroundColor=" + this.backgroundColor + ", thumbnailWidth=" + this.thumbnailWidth + ", thumbnailHeight=" + this.thumbnailHeight + ", thumbnailBorderColor=" + this.thumbnailBorderColor + "}";
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (o == this) {
            return true;
        }
        // Any ThumbnailBarThemeConfiguration subclass can match, because the comparison goes
        // through its getters.
        if (o instanceof ThumbnailBarThemeConfiguration) {
            ThumbnailBarThemeConfiguration that = (ThumbnailBarThemeConfiguration) o;
            if (this.backgroundColor != that.getBackgroundColor() || this.thumbnailWidth != that.getThumbnailWidth() || this.thumbnailHeight != that.getThumbnailHeight() || this.thumbnailBorderColor != that.getThumbnailBorderColor()) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from backgroundColor XOR 1000003, then for each further field multiplies by
        // 1000003 and XORs the field in, letting int overflow wrap. thumbnailBorderColor is XORed
        // in last, with no multiply after it.
        return (this.thumbnailBorderColor ^ ((((((this.backgroundColor ^ 1000003) * 1000003) ^ this.thumbnailWidth) * 1000003) ^ this.thumbnailHeight) * 1000003));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor, and both must change
        // together.
        dest.writeValue(Integer.valueOf(this.backgroundColor));
        dest.writeValue(Integer.valueOf(this.thumbnailWidth));
        dest.writeValue(Integer.valueOf(this.thumbnailHeight));
        dest.writeValue(Integer.valueOf(this.thumbnailBorderColor));
    }
}
