package net.obmetra.zdravo.habitizer_library.listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags a view sideways with the finger. On release past half its width it reports the view as
 * dismissed along with its token; otherwise, or on cancel, the view snaps back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    private final View view;
    private final Object token;
    private final OnDismissCallback callback;
    /**
     * Raw x at ACTION_DOWN, in screen coordinates, so moving the view does not shift the reference
     * point.
     */
    private float downX;

    public interface OnDismissCallback {
        void onDismiss(View view, Object token);
    }

    public SwipeDismissTouchListener(View view, Object token, OnDismissCallback callback) {
        this.view = view;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Computed for every event, but only MOVE, UP and CANCEL use it.
        float dx = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setTranslationX(0);
                // Only UP can dismiss. With a width of 400 the drag must exceed 200, so 201
                // dismisses and 200 snaps back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dx) > view.getWidth() / 2) {
                    callback.onDismiss(view, token);
                }
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
