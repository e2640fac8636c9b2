/*
 * Holds an immutable outline theme made of three ints (a background color, a list selector value
 * and a default text color) and carries them across an Android Parcel. The package-private
 * constructor fills the fields and the getters only return them. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must use one shared field order. equals and hashCode
 * compare field by field, so equal themes also hash alike.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

final class AutoParcel_OutlineThemeConfiguration extends OutlineThemeConfiguration {
    /**
     * The platform finds this Creator by its name when unparceling, and each createFromParcel call
     * builds a fresh instance from the parcel's current read position.
     */
    public static final Parcelable.Creator<AutoParcel_OutlineThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_OutlineThemeConfiguration>() {
        public AutoParcel_OutlineThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_OutlineThemeConfiguration(in);
        }

        public AutoParcel_OutlineThemeConfiguration[] newArray(int size) {
            return new AutoParcel_OutlineThemeConfiguration[size];
        }
    };
    private static final ClassLoader classLoader = AutoParcel_OutlineThemeConfiguration.class.getClassLoader();
    private final int backgroundColor;
    private final int defaultTextColor;
    private final int listSelector;

    AutoParcel_OutlineThemeConfiguration(int backgroundColor, int listSelector, int defaultTextColor) {
        this.backgroundColor = backgroundColor;
        this.listSelector = listSelector;
        this.defaultTextColor = defaultTextColor;
    }

    private AutoParcel_OutlineThemeConfiguration(Parcel in) {
        // Reads three boxed Integers in the order writeToParcel wrote them (background color, list
        // selector, default text color), which is also this constructor's parameter order;
        // reordering either side silently swaps values.
        this(((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue());
    }

    @Override
    @ColorInt
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public int getListSelector() {
        return this.listSelector;
    }

    @Override
    @ColorInt
    public int getDefaultTextColor() {
        return this.defaultTextColor;
    }

    @Override
    public String toString() {
        return "OutlineThemeConfiguration{backgroundColor=" + this.backgroundColor + ", listSelector=" + this.listSelector + ", defaultTextColor=" + this.defaultTextColor + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any OutlineThemeConfiguration, not just this class, and compares through its
        // getters, so another subclass holding the same three values counts as equal.
        boolean z = true;
        if (o == this) {
            return true;
        }
        if (o instanceof OutlineThemeConfiguration) {
            OutlineThemeConfiguration that = (OutlineThemeConfiguration) o;
            if (this.backgroundColor != that.getBackgroundColor() || this.listSelector != that.getListSelector() || this.defaultTextColor != that.getDefaultTextColor()) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in with XOR and multiplication by 1000003, and int overflow simply
        // wraps. Because each step multiplies, swapping two fields' values usually changes the
        // hash.
        return (this.defaultTextColor ^ ((((this.backgroundColor ^ 1000003) * 1000003) ^ this.listSelector) * 1000003));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Integer.valueOf(this.backgroundColor));
        dest.writeValue(Integer.valueOf(this.listSelector));
        dest.writeValue(Integer.valueOf(this.defaultTextColor));
    }
}
