/*
 * Expands and collapses a view by animating its layout height over 300 ms, setting the layout
 * params on each frame and requesting a new layout.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HabitizerAnimations {

    public static void animationExpand(View v) {
        // Measures the natural height within the parent's width before the view is shown, since a
        // hidden view has no usable height.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        int target = v.getMeasuredHeight();
        // Setting height 0 before VISIBLE keeps the view from showing at full size on the first
        // frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, target, true);
    }

    public static void animationCollapse(View v) {
        animateHeight(v, v.getHeight(), 0, false);
    }

    private static void animateHeight(final View v, final int from, final int to, final boolean expand) {
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation tr) {
                if (t < 1) {
                    // Linear interpolation: going from 0 to 200, t = 0.5 gives height 100.
                    v.getLayoutParams().height = (int) (from + (to - from) * t);
                } else if (expand) {
                    // The last expand frame switches to WRAP_CONTENT, so later content changes can
                    // resize the view.
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // A collapsed view ends GONE; animationExpand resets its height to 0 before
                    // showing it again.
                    v.setVisibility(View.GONE);
                }
                v.requestLayout();
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }
}
