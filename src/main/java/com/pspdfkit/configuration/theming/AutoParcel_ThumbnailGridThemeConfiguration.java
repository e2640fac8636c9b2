/*
 * Holds an immutable thumbnail-grid theme whose only value is a background color, and carries it
 * across an Android Parcel as one boxed Integer. equals, hashCode and toString all depend on that
 * single field.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

final class AutoParcel_ThumbnailGridThemeConfiguration extends ThumbnailGridThemeConfiguration {
    public static final Parcelable.Creator<AutoParcel_ThumbnailGridThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_ThumbnailGridThemeConfiguration>() {
        public AutoParcel_ThumbnailGridThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ThumbnailGridThemeConfiguration(in);
        }

        public AutoParcel_ThumbnailGridThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ThumbnailGridThemeConfiguration[size];
        }
    };
    private static final ClassLoader classLoader = AutoParcel_ThumbnailGridThemeConfiguration.class.getClassLoader();
    private final int backgroundColor;

    AutoParcel_ThumbnailGridThemeConfiguration(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    private AutoParcel_ThumbnailGridThemeConfiguration(Parcel in) {
        // Reads the single Integer that writeToParcel wrote and unboxes it, so the parcel must
        // hold a non-null Integer at this position.
        this(((Integer) in.readValue(classLoader)).intValue());
    }

    @Override
    @ColorInt
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public String toString() {
        return "ThumbnailGridThemeConfiguration{backgroundColor=" + this.backgroundColor + "}";
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (o == this) {
            return true;
        }
        // Equality holds for any ThumbnailGridThemeConfiguration whose getBackgroundColor matches,
        // whichever subclass it is.
        if (o instanceof ThumbnailGridThemeConfiguration) {
            if (this.backgroundColor != ((ThumbnailGridThemeConfiguration) o).getBackgroundColor()) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR with an odd constant, so a background color of 0 hashes to 1000003 and a color of 1
        // hashes to 1000002. Two different colors never collide.
        return this.backgroundColor ^ 1000003;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Integer.valueOf(this.backgroundColor));
    }
}
