/*
 * Wraps the activity's content view and lays a menu view over its left four fifths, shown by
 * toggle() or a rightward swipe and hidden by a leftward one; unlike the SlidingMenu library,
 * which slides the content aside with an animation to uncover the menu beneath, this stub only
 * switches the menu's visibility.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no Maven repository serves: the menu view over the
 * left part of the content, shown by toggle() or a swipe right, hidden by a swipe left.
 */
public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View menu;
    private boolean slidingEnabled = true;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        if (content != null) {
            parent.removeView(content);
            addView(content, 0);
        }
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = getResources().getDisplayMetrics().widthPixels / 5;
        view.setClickable(true);
        view.setVisibility(GONE);
        addView(view, lp);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        if (menu == null) return;
        menu.setVisibility(VISIBLE);
        menu.bringToFront();
    }

    public void showContent() {
        if (menu != null) menu.setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) showContent();
        else showMenu();
    }

    private boolean swipe(MotionEvent e) {
        if (!slidingEnabled) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - downX, slop = getWidth() / 8f;
            boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN
                    || downX < getWidth() / 10f;
            if (dx > slop && fromEdge && !isMenuShowing()) {
                showMenu();
                return true;
            }
            if (dx < -slop && isMenuShowing()) {
                showContent();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return swipe(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        swipe(e);
        return slidingEnabled;
    }
}
