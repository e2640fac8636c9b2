package com.melrelin.vdp.view;

import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchWebView extends WebView {

    protected TouchWebView() {
        super(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // report a scroll change on every touch so scroll listeners are notified
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        return super.onTouchEvent(event);
    }

}
