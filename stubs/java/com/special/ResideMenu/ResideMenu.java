// Stand-in for the ResideMenu side menu: a view over the activity that shows or hides the menu frame.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ResideMenu extends FrameLayout {
    private final FrameLayout frameLeftMenu;
    private final boolean[] disabled = new boolean[2];
    private boolean opened;

    public ResideMenu(Context context) {
        super(context);
        frameLeftMenu = new FrameLayout(context);
        addView(frameLeftMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // open, it takes the touches meant for the content under it
        setClickable(true);
        closeMenu();
    }

    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getFrameLeftMenu() {
        return frameLeftMenu;
    }

    /**
     * This only toggles visibility, with no animation, whereas the library shrinks the activity's
     * content with an animation to reveal the menu.
     */
    public void openMenu(int direction) {
        if (disabled[direction])
            return;
        opened = true;
        frameLeftMenu.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void closeMenu() {
        opened = false;
        frameLeftMenu.setVisibility(GONE);
        setVisibility(GONE);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setDirectionDisable(int direction) {
        disabled[direction] = true;
    }
}
