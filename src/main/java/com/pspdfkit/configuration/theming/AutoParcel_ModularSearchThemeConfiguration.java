/*
 * Immutable value holder for the thirteen modular-search theme values, most of them colors, stored
 * as final ints that the getters return unchanged. equals and hashCode compare and mix all
 * thirteen values, and toString lists them. Parcelable support writes every field as a boxed
 * Integer in declaration order. The private Parcel constructor, reached through CREATOR, reads the
 * values back in that order and passes them positionally to the main constructor.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

final class AutoParcel_ModularSearchThemeConfiguration extends ModularSearchThemeConfiguration {
  /**
   * Passed to every readValue call in the Parcel constructor.
   */
  private static final ClassLoader classLoader = AutoParcel_ModularSearchThemeConfiguration.class.getClassLoader();
  private final int backgroundColor;
  private final int inputFieldTextColor;
  private final int inputFieldHintColor;
  private final int inputFieldBackgroundColor;
  private final int separatorColor;
  private final int listItemBackgroundColor;
  private final int listItemTitleColor;
  private final int listItemSubtitleColor;
  private final int listSelector;
  private final int highlightBackgroundColor;
  private final int highlightTextColor;
  /**
   * This field and snippetLength are stored as given, with no range check, so zero or negative
   * values reach the getters unchanged.
   */
  private final int startSearchChars;
  private final int snippetLength;

  /**
   * The parameter order must match both writeToParcel and the Parcel constructor, since values are
   * matched only by position; a new field has to be added in all three places.
   */
  AutoParcel_ModularSearchThemeConfiguration(int backgroundColor, int inputFieldTextColor, int inputFieldHintColor, int inputFieldBackgroundColor, int separatorColor, int listItemBackgroundColor, int listItemTitleColor, int listItemSubtitleColor, int listSelector, int highlightBackgroundColor, int highlightTextColor, int startSearchChars, int snippetLength) {
    this.backgroundColor = backgroundColor;
    this.inputFieldTextColor = inputFieldTextColor;
    this.inputFieldHintColor = inputFieldHintColor;
    this.inputFieldBackgroundColor = inputFieldBackgroundColor;
    this.separatorColor = separatorColor;
    this.listItemBackgroundColor = listItemBackgroundColor;
    this.listItemTitleColor = listItemTitleColor;
    this.listItemSubtitleColor = listItemSubtitleColor;
    this.listSelector = listSelector;
    this.highlightBackgroundColor = highlightBackgroundColor;
    this.highlightTextColor = highlightTextColor;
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
  public final int getInputFieldTextColor() {
    return inputFieldTextColor;
  }

  @ColorInt
  @Override
  public final int getInputFieldHintColor() {
    return inputFieldHintColor;
  }

  @ColorInt
  @Override
  public final int getInputFieldBackgroundColor() {
    return inputFieldBackgroundColor;
  }

  @ColorInt
  @Override
  public final int getSeparatorColor() {
    return separatorColor;
  }

  @ColorInt
  @Override
  public final int getListItemBackgroundColor() {
    return listItemBackgroundColor;
  }

  @ColorInt
  @Override
  public final int getListItemTitleColor() {
    return listItemTitleColor;
  }

  @ColorInt
  @Override
  public final int getListItemSubtitleColor() {
    return listItemSubtitleColor;
  }

  @Override
  public final int getListSelector() {
    return listSelector;
  }

  @ColorInt
  @Override
  public final int getHighlightBackgroundColor() {
    return highlightBackgroundColor;
  }

  @ColorInt
  @Override
  public final int getHighlightTextColor() {
    return highlightTextColor;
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
    // Each value is appended as a signed decimal int, so a color such as opaque white shows as -1
    // and not as hex.
    StringBuilder builder = new StringBuilder("ModularSearchThemeConfiguration{");
    builder.append("backgroundColor=").append(this.backgroundColor).append(", ");
    builder.append("inputFieldTextColor=").append(this.inputFieldTextColor).append(", ");
    builder.append("inputFieldHintColor=").append(this.inputFieldHintColor).append(", ");
    builder.append("inputFieldBackgroundColor=").append(this.inputFieldBackgroundColor).append(", ");
    builder.append("separatorColor=").append(this.separatorColor).append(", ");
    builder.append("listItemBackgroundColor=").append(this.listItemBackgroundColor).append(", ");
    builder.append("listItemTitleColor=").append(this.listItemTitleColor).append(", ");
    builder.append("listItemSubtitleColor=").append(this.listItemSubtitleColor).append(", ");
    builder.append("listSelector=").append(this.listSelector).append(", ");
    builder.append("highlightBackgroundColor=").append(this.highlightBackgroundColor).append(", ");
    builder.append("highlightTextColor=").append(this.highlightTextColor).append(", ");
    builder.append("startSearchChars=").append(this.startSearchChars).append(", ");
    builder.append("snippetLength=").append(this.snippetLength);
    return builder.append("}").toString();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModularSearchThemeConfiguration) {
      ModularSearchThemeConfiguration that = (ModularSearchThemeConfiguration) o;
      // Compares against any ModularSearchThemeConfiguration through its getters, so another
      // implementation with the same thirteen values is equal; evaluation stops at the first
      // mismatch.
      return (this.backgroundColor == that.getBackgroundColor())
           && (this.inputFieldTextColor == that.getInputFieldTextColor())
           && (this.inputFieldHintColor == that.getInputFieldHintColor())
           && (this.inputFieldBackgroundColor == that.getInputFieldBackgroundColor())
           && (this.separatorColor == that.getSeparatorColor())
           && (this.listItemBackgroundColor == that.getListItemBackgroundColor())
           && (this.listItemTitleColor == that.getListItemTitleColor())
           && (this.listItemSubtitleColor == that.getListItemSubtitleColor())
           && (this.listSelector == that.getListSelector())
           && (this.highlightBackgroundColor == that.getHighlightBackgroundColor())
           && (this.highlightTextColor == that.getHighlightTextColor())
           && (this.startSearchChars == that.getStartSearchChars())
           && (this.snippetLength == that.getSnippetLength());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XORing, with int overflow
    // wrapping. Worked example: with backgroundColor 0 the first step leaves 1000003, and the next
    // multiply gives 1000006000009, which wraps to -721379959 in int.
    int h = 1;
    h *= 1000003;
    h ^= this.backgroundColor;
    h *= 1000003;
    h ^= this.inputFieldTextColor;
    h *= 1000003;
    h ^= this.inputFieldHintColor;
    h *= 1000003;
    h ^= this.inputFieldBackgroundColor;
    h *= 1000003;
    h ^= this.separatorColor;
    h *= 1000003;
    h ^= this.listItemBackgroundColor;
    h *= 1000003;
    h ^= this.listItemTitleColor;
    h *= 1000003;
    h ^= this.listItemSubtitleColor;
    h *= 1000003;
    h ^= this.listSelector;
    h *= 1000003;
    h ^= this.highlightBackgroundColor;
    h *= 1000003;
    h ^= this.highlightTextColor;
    h *= 1000003;
    h ^= this.startSearchChars;
    h *= 1000003;
    h ^= this.snippetLength;
    return h;
  }

  @Override
  public int describeContents() {
    // Zero, as no field holds a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue prefixes each Integer with a type tag; the thirteen writes must keep the order
    // the Parcel constructor reads.
    dest.writeValue(Integer.valueOf(this.backgroundColor));
    dest.writeValue(Integer.valueOf(this.inputFieldTextColor));
    dest.writeValue(Integer.valueOf(this.inputFieldHintColor));
    dest.writeValue(Integer.valueOf(this.inputFieldBackgroundColor));
    dest.writeValue(Integer.valueOf(this.separatorColor));
    dest.writeValue(Integer.valueOf(this.listItemBackgroundColor));
    dest.writeValue(Integer.valueOf(this.listItemTitleColor));
    dest.writeValue(Integer.valueOf(this.listItemSubtitleColor));
    dest.writeValue(Integer.valueOf(this.listSelector));
    dest.writeValue(Integer.valueOf(this.highlightBackgroundColor));
    dest.writeValue(Integer.valueOf(this.highlightTextColor));
    dest.writeValue(Integer.valueOf(this.startSearchChars));
    dest.writeValue(Integer.valueOf(this.snippetLength));
  }

  /**
   * Android finds this public static field by name when unmarshalling; newArray returns an array
   * whose slots are all null.
   */
  public static final Parcelable.Creator<AutoParcel_ModularSearchThemeConfiguration> CREATOR
      = new Parcelable.Creator<AutoParcel_ModularSearchThemeConfiguration>() {
    @Override
    public AutoParcel_ModularSearchThemeConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_ModularSearchThemeConfiguration(in);
    }

    @Override
    public AutoParcel_ModularSearchThemeConfiguration[] newArray(int size) {
      return new AutoParcel_ModularSearchThemeConfiguration[size];
    }
  };

  private AutoParcel_ModularSearchThemeConfiguration(Parcel in) {
    // Left-to-right argument evaluation makes the thirteen reads consume the parcel in write order
    // and fill matching constructor slots. A value that is not an Integer makes the cast throw
    // ClassCastException.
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
      ((Integer) in.readValue(classLoader)).intValue()
    );
  }

}
