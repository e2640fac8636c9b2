/*
 * ImageView whose height always follows its measured width at a fixed ratio; it keeps the width
 * and exposes it through getImagewidth.
 */
package com.melrelin.vdp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectImageView extends ImageView {

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // scale the height from the measured width
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        imageWidth = getMeasuredWidth();
        // Height is the width times 1.334, rounded, so 300 px wide gives 400 px tall; the height
        // measured by super is replaced.
        setMeasuredDimension(imageWidth, Math.round(imageWidth * 1.334f));
    }

    int imageWidth;

    public int getImagewidth() {
        return imageWidth;
    }
}
