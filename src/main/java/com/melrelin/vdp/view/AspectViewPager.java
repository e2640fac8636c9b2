/*
 * ViewPager that derives its height from its width when its height is wrap_content, and that
 * accepts an adapter only through setPagerAdapter. The standard setAdapter is overridden to do
 * nothing, so adapters passed that way are ignored. The stored adapter is applied again whenever
 * the view attaches to a window.
 */
package com.melrelin.vdp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class AspectViewPager extends ViewPager {


    public AspectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept so it can be applied again each time the pager attaches to a window.
     */
    PagerAdapter adapter;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        // We dont call super here, until AttachedToWindow

    }

    public void setPagerAdapter(final PagerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // MUST call this
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // if height is wrap_content, make it match_parent based on width
        final boolean wrapHeight = (View.MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST);
        // Exact and unspecified height specs keep the normal measurement.
        if (!wrapHeight) {
            return;
        }

        final int width = getMeasuredWidth();
        // A width of 800 px gives round(430.0) = 430 px tall. Measuring again with exact specs
        // lets the pages lay out at that size.
        final int height = Math.round(width * 0.5375f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
