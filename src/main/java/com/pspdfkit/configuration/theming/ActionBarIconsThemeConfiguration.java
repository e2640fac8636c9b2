/*
 * Holds the action-bar icon colors and icon resource ids for a normal and an activated state, as
 * an abstract Parcelable whose accessors a concrete subclass implements. Builder takes its
 * starting values from the theme's action-bar icon style, or from library defaults where that
 * style sets nothing. Chained setters override single values, and build() copies the current
 * values into a new AutoParcel_ActionBarIconsThemeConfiguration, so one Builder can be changed and
 * built again.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import com.pspdfkit.R;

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

  public static class Builder {
    /**
     * Attribute array handed to obtainStyledAttributes; the R.styleable.pspdf__ActionBarIcons_*
     * constants read in the constructor are indices into it.
     */
    private static final int[] styleAttributes = R.styleable.pspdf__ActionBarIcons;
    private static final int defaultStyleAttr = R.attr.pspdf__actionBarIconsStyle;
    @ColorInt
    private int iconsColor;
    private int outlineIcon;
    private int searchIcon;
    private int thumbnailGridIcon;
    @ColorInt
    private int iconsColorActivated;
    private int outlineIconActivated;
    private int searchIconActivated;
    private int thumbnailGridIconActivated;

    public Builder(Context context) {
      // With a null attribute set and a zero default style resource, values come only from the
      // style the theme names through defaultStyleAttr; anything that style lacks falls back to
      // the second argument of the matching read below.
      TypedArray array = context.getTheme().obtainStyledAttributes(null, styleAttributes, defaultStyleAttr, 0);
      Resources resources = context.getResources();
      this.iconsColor = array.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor, resources.getColor(R.color.pspdf__color_white));
      this.outlineIcon = array.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIcon, R.drawable.pspdf__ic_outline);
      this.searchIcon = array.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIcon, R.drawable.pspdf__ic_search);
      this.thumbnailGridIcon = array.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIcon, R.drawable.pspdf__ic_thumbnails);
      // Both colors default to white, and the activated outline and search icons default to their
      // normal drawables, so without theme overrides only the grid icon changes when activated.
      this.iconsColorActivated = array.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColorActivated, resources.getColor(R.color.pspdf__color_white));
      this.outlineIconActivated = array.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIconActivated, R.drawable.pspdf__ic_outline);
      this.searchIconActivated = array.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIconActivated, R.drawable.pspdf__ic_search);
      this.thumbnailGridIconActivated = array.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIconActivated, R.drawable.pspdf__ic_thumbnails_active);
      // Must follow the last read, because a recycled TypedArray may not be used again.
      array.recycle();
    }

    /**
     * Arguments are positional and follow the subclass constructor, where the activated icons come
     * as search, outline, grid; swapping two would silently store one id in the other's slot.
     */
    public ActionBarIconsThemeConfiguration build() {
      return new AutoParcel_ActionBarIconsThemeConfiguration(this.iconsColor, this.iconsColorActivated, this.outlineIcon, this.searchIcon, this.thumbnailGridIcon, this.searchIconActivated, this.outlineIconActivated, this.thumbnailGridIconActivated);
    }

    /**
     * Setters store values unchecked and return this for chaining.
     */
    public Builder setIconsColor(@ColorInt int color) {
      this.iconsColor = color;
      return this;
    }

    public Builder setIconsColorActivated(@ColorInt int color) {
      this.iconsColorActivated = color;
      return this;
    }

    public Builder setOutlineIcon(int resId) {
      this.outlineIcon = resId;
      return this;
    }

    public Builder setOutlineIconActivated(int resId) {
      this.outlineIconActivated = resId;
      return this;
    }

    public Builder setSearchIcon(int resId) {
      this.searchIcon = resId;
      return this;
    }

    public Builder setSearchIconActivated(int resId) {
      this.searchIconActivated = resId;
      return this;
    }

    public Builder setThumbnailGridIcon(int resId) {
      this.thumbnailGridIcon = resId;
      return this;
    }

    public Builder setThumbnailGridIconActivated(int resId) {
      this.thumbnailGridIconActivated = resId;
      return this;
    }
  }
}
