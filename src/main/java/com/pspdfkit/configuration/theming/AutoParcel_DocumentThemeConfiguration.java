/*
 * Holds a single background color as an immutable, parcelable DocumentThemeConfiguration, with
 * equals, hashCode and toString based on that value and a one-value parcel round trip.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

final class AutoParcel_DocumentThemeConfiguration extends DocumentThemeConfiguration {
  private static final ClassLoader classLoader = AutoParcel_DocumentThemeConfiguration.class.getClassLoader();
  private final int backgroundColor;

  AutoParcel_DocumentThemeConfiguration(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  @ColorInt
  @Override
  public final int getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder("DocumentThemeConfiguration{");
    builder.append("backgroundColor=").append(this.backgroundColor);
    return builder.append("}").toString();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DocumentThemeConfiguration) {
      DocumentThemeConfiguration that = (DocumentThemeConfiguration) o;
      // Any DocumentThemeConfiguration with the same color compares equal, because the other side
      // is read through its getter.
      return (this.backgroundColor == that.getBackgroundColor());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Worked example: backgroundColor 0 gives 1 * 1000003 ^ 0 = 1000003, while opaque white,
    // 0xFFFFFFFF or -1, gives 1000003 ^ -1 = -1000004, because XOR with -1 flips every bit.
    int h = 1;
    h *= 1000003;
    h ^= this.backgroundColor;
    return h;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(Integer.valueOf(this.backgroundColor));
  }

  public static final Parcelable.Creator<AutoParcel_DocumentThemeConfiguration> CREATOR
      = new Parcelable.Creator<AutoParcel_DocumentThemeConfiguration>() {
    @Override
    public AutoParcel_DocumentThemeConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_DocumentThemeConfiguration(in);
    }

    @Override
    public AutoParcel_DocumentThemeConfiguration[] newArray(int size) {
      return new AutoParcel_DocumentThemeConfiguration[size];
    }
  };

  private AutoParcel_DocumentThemeConfiguration(Parcel in) {
    // Reads back the one Integer that writeToParcel wrote; a value of another type makes the cast
    // throw ClassCastException.
    this(
      ((Integer) in.readValue(classLoader)).intValue()
    );
  }

}
