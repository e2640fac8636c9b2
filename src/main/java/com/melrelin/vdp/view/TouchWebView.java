/*
 * WebView whose touch handling first calls onScrollChanged with unchanged coordinates and then
 * passes the event to normal WebView handling.
 */
package com.melrelin.vdp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchWebView extends WebView {

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // report a scroll change on every touch so scroll listeners are notified
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        // The old and new positions passed are equal, so listeners see no movement; the result
        // still comes from WebView.
        return super.onTouchEvent(event);
    }

}
