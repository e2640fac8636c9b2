/*
 * Stores fourteen inline-search theme values as final ints in an immutable
 * InlineSearchThemeConfiguration. These are colors, a border width, the prevIcon and nextIcon
 * values, and the startSearchChars and snippetLength values. The package-private constructor is
 * the only place they are set, and the getters return them unchanged. equals, hashCode and
 * toString cover all fourteen values. The Parcelable methods write the values as boxed Integers in
 * declaration order, and CREATOR rebuilds an instance by reading them back in that same order.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

final class AutoParcel_InlineSearchThemeConfiguration extends InlineSearchThemeConfiguration {
  /**
   * Passed to each readValue call when an instance is rebuilt from a parcel.
   */
  private static final ClassLoader classLoader = AutoParcel_InlineSearchThemeConfiguration.class.getClassLoader();
  private final int backgroundColor;
  private final int borderColor;
  private final int borderWidth;
  private final int textColor;
  private final int hintTextColor;
  private final int navigationTextColor;
  private final int highlightBackgroundColor;
  private final int highlightBorderColor;
  private final int prevIconColorFilter;
  private final int nextIconColorFilter;
  private final int prevIcon;
  private final int nextIcon;
  /**
   * Stored exactly as given; nothing here checks the range, so zero or negative values pass
   * through to the getters.
   */
  private final int startSearchChars;
  private final int snippetLength;

  /**
   * Takes values positionally in declaration order, the same order writeToParcel writes and the
   * Parcel constructor reads; a reordering in one place but not the others would mix up values
   * without any error.
   */
  AutoParcel_InlineSearchThemeConfiguration(int backgroundColor, int borderColor, int borderWidth, int textColor, int hintTextColor, int navigationTextColor, int highlightBackgroundColor, int highlightBorderColor, int prevIconColorFilter, int nextIconColorFilter, int prevIcon, int nextIcon, int startSearchChars, int snippetLength) {
    this.backgroundColor = backgroundColor;
    this.borderColor = borderColor;
    this.borderWidth = borderWidth;
    this.textColor = textColor;
    this.hintTextColor = hintTextColor;
    this.navigationTextColor = navigationTextColor;
    this.highlightBackgroundColor = highlightBackgroundColor;
    this.highlightBorderColor = highlightBorderColor;
    this.prevIconColorFilter = prevIconColorFilter;
    this.nextIconColorFilter = nextIconColorFilter;
    this.prevIcon = prevIcon;
    this.nextIcon = nextIcon;
    this.startSearchChars = startSearchChars;
    this.snippetLength = snippetLength;
  }

  @ColorInt
  @Override
  public final int getBackgroundColor() {
    return backgroundColor;
  }

  @ColorInt
  @Override
  public final int getBorderColor() {
    return borderColor;
  }

  @Override
  public final int getBorderWidth() {
    return borderWidth;
  }

  @ColorInt
  @Override
  public final int getTextColor() {
    return textColor;
  }

  @ColorInt
  @Override
  public final int getHintTextColor() {
    return hintTextColor;
  }

  @ColorInt
  @Override
  public final int getNavigationTextColor() {
    return navigationTextColor;
  }

  @ColorInt
  @Override
  public final int getHighlightBackgroundColor() {
    return highlightBackgroundColor;
  }

  @ColorInt
  @Override
  public final int getHighlightBorderColor() {
    return highlightBorderColor;
  }

  @ColorInt
  @Override
  public final int getPrevIconColorFilter() {
    return prevIconColorFilter;
  }

  @ColorInt
  @Override
  public final int getNextIconColorFilter() {
    return nextIconColorFilter;
  }

  @Override
  public final int getPrevIcon() {
    return prevIcon;
  }

  @Override
  public final int getNextIcon() {
    return nextIcon;
  }

  @Override
  public final int getStartSearchChars() {
    return startSearchChars;
  }

  @Override
  public final int getSnippetLength() {
    return snippetLength;
  }

  @Override
  public final String toString() {
    // Prints each field as a signed decimal int, so colors appear as plain numbers, for example
    // opaque white as -1.
    StringBuilder builder = new StringBuilder("InlineSearchThemeConfiguration{");
    builder.append("backgroundColor=").append(this.backgroundColor).append(", ");
    builder.append("borderColor=").append(this.borderColor).append(", ");
    builder.append("borderWidth=").append(this.borderWidth).append(", ");
    builder.append("textColor=").append(this.textColor).append(", ");
    builder.append("hintTextColor=").append(this.hintTextColor).append(", ");
    builder.append("navigationTextColor=").append(this.navigationTextColor).append(", ");
    builder.append("highlightBackgroundColor=").append(this.highlightBackgroundColor).append(", ");
    builder.append("highlightBorderColor=").append(this.highlightBorderColor).append(", ");
    builder.append("prevIconColorFilter=").append(this.prevIconColorFilter).append(", ");
    builder.append("nextIconColorFilter=").append(this.nextIconColorFilter).append(", ");
    builder.append("prevIcon=").append(this.prevIcon).append(", ");
    builder.append("nextIcon=").append(this.nextIcon).append(", ");
    builder.append("startSearchChars=").append(this.startSearchChars).append(", ");
    builder.append("snippetLength=").append(this.snippetLength);
    return builder.append("}").toString();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InlineSearchThemeConfiguration) {
      InlineSearchThemeConfiguration that = (InlineSearchThemeConfiguration) o;
      // Reads the other side through its getters, so any InlineSearchThemeConfiguration with the
      // same fourteen values is equal, and the && chain stops at the first difference.
      return (this.backgroundColor == that.getBackgroundColor())
           && (this.borderColor == that.getBorderColor())
           && (this.borderWidth == that.getBorderWidth())
           && (this.textColor == that.getTextColor())
           && (this.hintTextColor == that.getHintTextColor())
           && (this.navigationTextColor == that.getNavigationTextColor())
           && (this.highlightBackgroundColor == that.getHighlightBackgroundColor())
           && (this.highlightBorderColor == that.getHighlightBorderColor())
           && (this.prevIconColorFilter == that.getPrevIconColorFilter())
           && (this.nextIconColorFilter == that.getNextIconColorFilter())
           && (this.prevIcon == that.getPrevIcon())
           && (this.nextIcon == that.getNextIcon())
           && (this.startSearchChars == that.getStartSearchChars())
           && (this.snippetLength == that.getSnippetLength());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Uses the multiply-by-1000003-then-XOR scheme over all fourteen fields. The last step XORs in
    // snippetLength, so two configurations that differ only there have hashes that differ by
    // exactly that XOR: snippetLength 80 against 81 flips only the lowest bit.
    int h = 1;
    h *= 1000003;
    h ^= this.backgroundColor;
    h *= 1000003;
    h ^= this.borderColor;
    h *= 1000003;
    h ^= this.borderWidth;
    h *= 1000003;
    h ^= this.textColor;
    h *= 1000003;
    h ^= this.hintTextColor;
    h *= 1000003;
    h ^= this.navigationTextColor;
    h *= 1000003;
    h ^= this.highlightBackgroundColor;
    h *= 1000003;
    h ^= this.highlightBorderColor;
    h *= 1000003;
    h ^= this.prevIconColorFilter;
    h *= 1000003;
    h ^= this.nextIconColorFilter;
    h *= 1000003;
    h ^= this.prevIcon;
    h *= 1000003;
    h ^= this.nextIcon;
    h *= 1000003;
    h ^= this.startSearchChars;
    h *= 1000003;
    h ^= this.snippetLength;
    return h;
  }

  @Override
  public int describeContents() {
    // Zero, since no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each writeValue writes a type tag and an Integer; these fourteen writes must stay in the
    // order that the Parcel constructor reads them.
    dest.writeValue(Integer.valueOf(this.backgroundColor));
    dest.writeValue(Integer.valueOf(this.borderColor));
    dest.writeValue(Integer.valueOf(this.borderWidth));
    dest.writeValue(Integer.valueOf(this.textColor));
    dest.writeValue(Integer.valueOf(this.hintTextColor));
    dest.writeValue(Integer.valueOf(this.navigationTextColor));
    dest.writeValue(Integer.valueOf(this.highlightBackgroundColor));
    dest.writeValue(Integer.valueOf(this.highlightBorderColor));
    dest.writeValue(Integer.valueOf(this.prevIconColorFilter));
    dest.writeValue(Integer.valueOf(this.nextIconColorFilter));
    dest.writeValue(Integer.valueOf(this.prevIcon));
    dest.writeValue(Integer.valueOf(this.nextIcon));
    dest.writeValue(Integer.valueOf(this.startSearchChars));
    dest.writeValue(Integer.valueOf(this.snippetLength));
  }

  /**
   * Required public static field Android uses to unmarshal this Parcelable; newArray only
   * allocates an array of nulls.
   */
  public static final Parcelable.Creator<AutoParcel_InlineSearchThemeConfiguration> CREATOR
      = new Parcelable.Creator<AutoParcel_InlineSearchThemeConfiguration>() {
    @Override
    public AutoParcel_InlineSearchThemeConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_InlineSearchThemeConfiguration(in);
    }

    @Override
    public AutoParcel_InlineSearchThemeConfiguration[] newArray(int size) {
      return new AutoParcel_InlineSearchThemeConfiguration[size];
    }
  };

  private AutoParcel_InlineSearchThemeConfiguration(Parcel in) {
    // Arguments are evaluated left to right, so each readValue takes the next value in write order
    // and lands in the matching constructor position. A parcel holding a non-Integer value at any
    // position makes the cast throw ClassCastException.
    this(
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
      ((Integer) in.readValue(classLoader)).intValue(),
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
