/*
 * Drives a swipe gesture from touch events alone. On down it records the start X and, only if the
 * callback allows dismissal, obtains a VelocityTracker; a null tracker makes the rest of the
 * gesture pass through untouched. Once the drag passes touch slop, the listener claims the gesture
 * from the parent and moves and fades the view. On up it either animates the view off and then
 * calls onDismiss, or springs it back. The per-gesture state (downX, swiping, tracker) is reset at
 * every up or cancel.
 */
package net.quaritor.surf.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Slides a view sideways with the finger and dismisses it when it is swiped far or fast enough.
 */
public class SwipeToDismissListener implements View.OnTouchListener {

    /**
     * canDismiss is asked on each down; onSwipeStarted(true) comes when the drag crosses slop, and
     * onSwipeStarted(false) only when the view springs back, since a dismiss ends with onDismiss
     * instead.
     */
    public interface DismissCallback {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);

        void onSwipeStarted(boolean isSwiping);
    }

    private final View view;
    private final Object token;
    private final DismissCallback callback;
    private final int slop;
    private final int minFlingVelocity;
    private final long animationTime;
    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeToDismissListener(View view, Object token, DismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.slop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, in pixels per second to match
        // computeCurrentVelocity(1000), so only a quick flick counts as a fling.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.offsetLocation(view.getTranslationX(), 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X, so later deltas do not shift as the view itself moves. Returning
                // false lets the view's own touch handling still see the down.
                downX = event.getRawX();
                if (callback.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                // The delta is measured from downX, not from the slop edge: with a slop of 16 px,
                // a 20 px drag starts the swipe and the view jumps straight to 20.
                if (!swiping && Math.abs(deltaX) > slop) {
                    swiping = true;
                    callback.onSwipeStarted(true);
                    // Keeps a scrolling parent from taking over the gesture once the swipe has
                    // begun.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                    // Fades to fully transparent at half the width: width 400 and delta 100 give 1
                    // - 200/400 = 0.5, and any delta of 200 or more is clamped to 0.
                    view.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / view.getWidth()));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    return false;
                }
                float delta = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // Only an up after a started swipe can dismiss, so a cancel always springs back.
                // Example with width 400: delta -150 and velocity -3000 (above the threshold)
                // dismisses left, but delta -150 with velocity +3000 springs back, since the fling
                // must point the same way as the drag.
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP && swiping
                        && (Math.abs(delta) > view.getWidth() / 2f
                        || (Math.abs(velocityX) >= minFlingVelocity && (velocityX < 0) == (delta < 0)));
                if (dismiss) {
                    // Slides a full width further in the drag direction while fading out.
                    view.animate().translationX(delta < 0 ? -view.getWidth() : view.getWidth()).alpha(0)
                            .setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // onDismiss runs first, then the view is put back in place and
                                    // made opaque again.
                                    callback.onDismiss(view, token);
                                    view.setTranslationX(0);
                                    view.setAlpha(1f);
                                }
                            });
                } else if (swiping) {
                    view.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                    callback.onSwipeStarted(false);
                }
                // Recycled and nulled on every up or cancel, so the next gesture only gets a
                // tracker if canDismiss allows it again.
                velocityTracker.recycle();
                velocityTracker = null;
                // A plain tap returns false here, so the view still receives its click.
                boolean consumed = swiping;
                swiping = false;
                return consumed;
            default:
                return false;
        }
    }
}
