/*
 * RecyclerView decoration that reserves dividerSize pixels around each item and, for vertical
 * lists, draws a divider drawable below every visible child. The drawable is chosen by orientation
 * at construction. setDividerSize turns a dimension resource into pixels and must be called before
 * layout, because until then the offsets and insets are zero. Horizontal lists only get a
 * right-hand gap and have nothing drawn.
 */
package com.melrelin.vdp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.pelretor.appusers.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider,
            R.drawable.list_divider
    };

    private Context context;
    int dividerSize;
    int halfSize = 10;
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Any value other than HORIZONTAL picks the vertical drawable; setOrientation then rejects
        // values that are neither constant.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.list_divider_horizontal, null);
        } else {
            divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.list_divider, null);
        }
        a.recycle();
        this.context = context;
        setOrientation(orientation);
    }

    /**
     * Takes a dimension resource id, not pixels. getDimension converts it for the screen density
     * and the cast truncates, so 4.5 px becomes 4. Returns this so the call can be chained after
     * the constructor.
     */
    public DividerItemDecoration setDividerSize(int dashesSize) {
        dividerSize = (int) context.getResources().getDimension(dashesSize);
        halfSize = dividerSize / 2;
        return this;
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value throws.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing happens after the children, so the divider is painted on top of them; horizontal
        // lists draw nothing.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The right edge stops dividerSize short of the padding, matching the right offset
        // reserved in getItemOffsets.
        final int right = parent.getWidth() - parent.getPaddingRight() - dividerSize;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // Each divider starts dividerSize below the child's bottom margin, inside the bottom
            // gap from getItemOffsets. A child bottom of 200 with margin 0 and dividerSize 8 gives
            // a divider from 208 to 208 plus the drawable's intrinsic height.
            final int top = child.getBottom() + params.bottomMargin + dividerSize;
            final int bottom = top + divider.getIntrinsicHeight();
            // The horizontal bounds are narrowed by the child's own padding.
            divider.setBounds(left - child.getPaddingLeft(), top, right - child.getPaddingRight(), bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Vertical lists get dividerSize above, to the right of and below each item, and
            // nothing on the left; horizontal lists get it only on the right.
            outRect.set(0, dividerSize, dividerSize, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
