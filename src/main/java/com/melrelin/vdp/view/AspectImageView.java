package com.melrelin.vdp.view;

import android.widget.ImageView;

public class AspectImageView extends ImageView {

    protected AspectImageView() {
        super(null);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // scale the height from the measured width
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        imageWidth = getMeasuredWidth();
        setMeasuredDimension(imageWidth, Math.round(imageWidth * 1.334f));
    }

    int imageWidth;

    public int getImagewidth() {
        return imageWidth;
    }
}
