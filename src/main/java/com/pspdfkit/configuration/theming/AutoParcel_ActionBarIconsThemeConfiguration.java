/*
 * Concrete immutable holder for the eight action-bar icon values: the constructor sets final int
 * fields once and the getters return them unchanged. equals, hashCode and toString all work over
 * the same eight fields. For Parcelable support, writeToParcel writes each field as a boxed
 * Integer in declaration order. CREATOR and the private Parcel constructor read the fields back in
 * that order and pass them to the main constructor.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

final class AutoParcel_ActionBarIconsThemeConfiguration extends ActionBarIconsThemeConfiguration {
  /**
   * Passed to every readValue call in the Parcel constructor.
   */
  private static final ClassLoader classLoader = AutoParcel_ActionBarIconsThemeConfiguration.class.getClassLoader();
  private final int iconsColor;
  private final int iconsColorActivated;
  private final int outlineIcon;
  private final int searchIcon;
  private final int thumbnailGridIcon;
  private final int searchIconActivated;
  private final int outlineIconActivated;
  private final int thumbnailGridIconActivated;

  /**
   * This parameter order is shared by build, writeToParcel and the Parcel constructor; adding or
   * moving a field means changing all of them together.
   */
  AutoParcel_ActionBarIconsThemeConfiguration(int iconsColor, int iconsColorActivated, int outlineIcon, int searchIcon, int thumbnailGridIcon, int searchIconActivated, int outlineIconActivated, int thumbnailGridIconActivated) {
    this.iconsColor = iconsColor;
    this.iconsColorActivated = iconsColorActivated;
    this.outlineIcon = outlineIcon;
    this.searchIcon = searchIcon;
    this.thumbnailGridIcon = thumbnailGridIcon;
    this.searchIconActivated = searchIconActivated;
    this.outlineIconActivated = outlineIconActivated;
    this.thumbnailGridIconActivated = thumbnailGridIconActivated;
  }

  @ColorInt
  @Override
  public final int getIconsColor() {
    return iconsColor;
  }

  @ColorInt
  @Override
  public final int getIconsColorActivated() {
    return iconsColorActivated;
  }

  @Override
  public final int getOutlineIcon() {
    return outlineIcon;
  }

  @Override
  public final int getOutlineIconActivated() {
    return outlineIconActivated;
  }

  @Override
  public final int getSearchIcon() {
    return searchIcon;
  }

  @Override
  public final int getSearchIconActivated() {
    return searchIconActivated;
  }

  @Override
  public final int getThumbnailGridIcon() {
    return thumbnailGridIcon;
  }

  @Override
  public final int getThumbnailGridIconActivated() {
    return thumbnailGridIconActivated;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder("ActionBarIconsThemeConfiguration{");
    builder.append("iconsColor=").append(this.iconsColor).append(", ");
    builder.append("iconsColorActivated=").append(this.iconsColorActivated).append(", ");
    builder.append("outlineIcon=").append(this.outlineIcon).append(", ");
    builder.append("searchIcon=").append(this.searchIcon).append(", ");
    builder.append("thumbnailGridIcon=").append(this.thumbnailGridIcon).append(", ");
    builder.append("searchIconActivated=").append(this.searchIconActivated).append(", ");
    builder.append("outlineIconActivated=").append(this.outlineIconActivated).append(", ");
    builder.append("thumbnailGridIconActivated=").append(this.thumbnailGridIconActivated);
    return builder.append("}").toString();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ActionBarIconsThemeConfiguration) {
      ActionBarIconsThemeConfiguration that = (ActionBarIconsThemeConfiguration) o;
      // The other object is read through its getters, so any ActionBarIconsThemeConfiguration
      // implementation holding the same eight values compares equal to this one.
      return (this.iconsColor == that.getIconsColor())
           && (this.iconsColorActivated == that.getIconsColorActivated())
           && (this.outlineIcon == that.getOutlineIcon())
           && (this.searchIcon == that.getSearchIcon())
           && (this.thumbnailGridIcon == that.getThumbnailGridIcon())
           && (this.searchIconActivated == that.getSearchIconActivated())
           && (this.outlineIconActivated == that.getOutlineIconActivated())
           && (this.thumbnailGridIconActivated == that.getThumbnailGridIconActivated());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // For each field in declaration order, h is multiplied by 1000003 and then XORed with the
    // field, with int overflow wrapping silently. Because a multiply sits between fields, swapping
    // two values usually changes the hash. Equal objects get equal hashes because both methods use
    // the same eight fields.
    int h = 1;
    h *= 1000003;
    h ^= this.iconsColor;
    h *= 1000003;
    h ^= this.iconsColorActivated;
    h *= 1000003;
    h ^= this.outlineIcon;
    h *= 1000003;
    h ^= this.searchIcon;
    h *= 1000003;
    h ^= this.thumbnailGridIcon;
    h *= 1000003;
    h ^= this.searchIconActivated;
    h *= 1000003;
    h ^= this.outlineIconActivated;
    h *= 1000003;
    h ^= this.thumbnailGridIconActivated;
    return h;
  }

  @Override
  public int describeContents() {
    // Zero, because no field holds a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue stores a type tag ahead of each Integer, so readValue returns Integer objects;
    // the write order must match the read order of the Parcel constructor.
    dest.writeValue(Integer.valueOf(this.iconsColor));
    dest.writeValue(Integer.valueOf(this.iconsColorActivated));
    dest.writeValue(Integer.valueOf(this.outlineIcon));
    dest.writeValue(Integer.valueOf(this.searchIcon));
    dest.writeValue(Integer.valueOf(this.thumbnailGridIcon));
    dest.writeValue(Integer.valueOf(this.searchIconActivated));
    dest.writeValue(Integer.valueOf(this.outlineIconActivated));
    dest.writeValue(Integer.valueOf(this.thumbnailGridIconActivated));
  }

  /**
   * Android looks up this public static field by name to unmarshal the class; newArray returns an
   * array filled with nulls.
   */
  public static final Parcelable.Creator<AutoParcel_ActionBarIconsThemeConfiguration> CREATOR
      = new Parcelable.Creator<AutoParcel_ActionBarIconsThemeConfiguration>() {
    @Override
    public AutoParcel_ActionBarIconsThemeConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_ActionBarIconsThemeConfiguration(in);
    }

    @Override
    public AutoParcel_ActionBarIconsThemeConfiguration[] newArray(int size) {
      return new AutoParcel_ActionBarIconsThemeConfiguration[size];
    }
  };

  private AutoParcel_ActionBarIconsThemeConfiguration(Parcel in) {
    // Java evaluates arguments left to right, so the eight readValue calls consume the parcel in
    // write order and land in matching constructor slots. A value that is not an Integer makes the
    // cast throw ClassCastException.
    this(
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue()
    );
  }

}
