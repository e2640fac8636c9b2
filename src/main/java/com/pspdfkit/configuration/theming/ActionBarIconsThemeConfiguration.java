package com.pspdfkit.configuration.theming;

import android.os.Parcelable;
import android.support.annotation.ColorInt;

/**
 * Colors are packed ARGB ints. The other getters return drawable resource ids, not colors.
 */
abstract public class ActionBarIconsThemeConfiguration implements Parcelable {
  @ColorInt
  public abstract int getIconsColor();

  @ColorInt
  public abstract int getIconsColorActivated();

  public abstract int getOutlineIcon();

  public abstract int getOutlineIconActivated();

  public abstract int getSearchIcon();

  public abstract int getSearchIconActivated();

  public abstract int getThumbnailGridIcon();

  public abstract int getThumbnailGridIconActivated();
}
