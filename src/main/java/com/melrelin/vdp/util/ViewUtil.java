/*
 * Loads the app font from assets and applies it recursively to every TextView under a view group,
 * including subclasses such as Button and EditText. Each getFont call creates a new Typeface.
 */
package com.melrelin.vdp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtil {

    public static Typeface getFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/app.ttf");
    }

    public static void applyFont(ViewGroup group, Typeface font) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            } else if (child instanceof ViewGroup) {
                applyFont((ViewGroup) child, font);
            }
        }
    }
}
