package net.obmetra.zdravo.habitizer_library.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped sideways: released past half its width it slides out and the callback
 * is told, otherwise it slides back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    private final View view;
    private final Object token;
    private final OnDismissCallback callback;
    private final int slop;
    private float downX;
    private boolean swiping;

    public interface OnDismissCallback {
        void onDismiss(View view, Object token);
    }

    public SwipeDismissTouchListener(View view, Object token, OnDismissCallback callback) {
        this.view = view;
        this.token = token;
        this.callback = callback;
        slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float dx = event.getRawX() - downX;
        int width = Math.max(view.getWidth(), 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > slop) swiping = true;
                if (swiping) {
                    view.setTranslationX(dx);
                    view.setAlpha(Math.max(0f, 1f - Math.abs(dx) / width));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dx) > width / 2) {
                    view.animate().translationX(dx > 0 ? width : -width).alpha(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    view.animate().setListener(null);
                                    callback.onDismiss(view, token);
                                }
                            });
                } else {
                    view.animate().translationX(0).alpha(1).setListener(null);
                }
                swiping = false;
                break;
        }
        return true;
    }
}
