package net.quaritor.surf.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.ViewUtility;

/**
 *  This implements the animation to be shown when a new tab is created.
 */

public class NewTabAnimationController {

    /**
     * In milliseconds, applied to all six animators, which run together.
     */
    private static final int ANIMATION_DURATION = 600;
    private AnimatorSet animatorSet;
    private Context mContext;
    private ViewGroup parentView;
    private View countView;
    private AppSettings appSettings;
    private AgentPreferenceManager mcPreferenceManager;
    private AppHelper appHelper;

    @Inject
    public NewTabAnimationController(Context context, AppSettings appSettings, AgentPreferenceManager mcPreferenceManager, AppHelper appHelper) {
        this.mContext = context;
        this.appSettings = appSettings;
        this.mcPreferenceManager = mcPreferenceManager;
        this.appHelper = appHelper;
    }

    /**
     * Removes the views from the container after the animation completes
     * so that animation view is not visible
     */
    private void clearAnimationView() {

        // Removes every child of the container, not just the dummy tab, so the container must hold
        // nothing else.
        if (parentView != null && parentView.getChildCount() > 0) {
            parentView.removeAllViews();
        }
    }

    /**
     * This cancels the ongoing animation and also restores the scaling factor of the
     * count view. It also clears any view that are added to the container view to
     * create the animation
     */
    public synchronized void cancelAnimation() {

        // A cancelled set leaves the count view at its mid-bounce scale, so it is reset to 1.0
        // here.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (countView != null) {
            countView.setScaleX(1.0f);
            countView.setScaleY(1.0f);
        }

        clearAnimationView();
    }

    /**
     * This method is the starting point which creates an dummy view(intended to create the animation)
     * and adds it to the container. It also animates the count view.
     *
     * @param parentView        Container View
     * @param countView         View showing the tab count
     */
    public void startAnimation(ViewGroup parentView, View countView) {

        // Both fields are stored before the null check, so a null argument still replaces the
        // stored views.
        this.parentView = parentView;
        this.countView = countView;
        if (parentView == null || countView == null) {
            return;
        }

        // A request made while an animation is running is dropped rather than restarted.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }

        //preventing multiple animation if view is already being animated
        cancelAnimation();

        //Calculating width and height of new dummy tab to be added
        //We are taking 3/4th of screen height and width for dummy tab
        int screenWidth = ViewUtility.getScreenWidth();
        int screenHeight = ViewUtility.getScreenHeight();
        // Integer arithmetic: a 1080x1920 window gives an 810x1440 dummy tab.
        int dummyTabWidth = screenWidth * 3 / 4;
        int dummyTabHeight = screenHeight * 3 / 4;

        //creating a dummy tab
        final LinearLayout viewToAnimate = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_dummy_tab, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dummyTabWidth, dummyTabHeight);
        viewToAnimate.setLayoutParams(params);
        // Inflated without a parent, so the layout params set above are the only size it has.
        parentView.addView(viewToAnimate);

        //Start the animation shortly after the dummy tab has been added
        new Handler().postDelayed(new Runnable() {
            @Override

            public void run() {

                // The container may have been cleared during the 20 ms delay, for example by
                // cancelAnimation; then nothing is animated.
                if (parentView == null || parentView.getChildCount() <= 0) {
                    return;
                }

                float marginLeft = ViewUtility.dpToPx(mContext, 50);
                float marginTop = ViewUtility.dpToPx(mContext, 40);

                AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();

                Animator transAnimator_0, transAnimator_1;

                // Both branches move right by half the width minus 50dp; the dummy moves down when
                // multiple tabs are allowed and up otherwise.
                if (appHelper.isMultipleTabsAllowed()) {
                    transAnimator_0 = ObjectAnimator.ofFloat(viewToAnimate, "translationX", (screenWidth / 2) - marginLeft);
                    transAnimator_1 = ObjectAnimator.ofFloat(viewToAnimate, "translationY", (screenHeight / 2) - marginTop);
                } else {
                    transAnimator_0 = ObjectAnimator.ofFloat(viewToAnimate, "translationX", (screenWidth / 2) - marginLeft);
                    transAnimator_1 = ObjectAnimator.ofFloat(viewToAnimate, "translationY", -((screenHeight / 2) - marginTop));
                }

                transAnimator_0.setInterpolator(accelerateInterpolator);
                transAnimator_1.setInterpolator(accelerateInterpolator);

                // Scaling to 0 makes the dummy shrink to nothing while it moves.
                Animator scaleAnimator_0 = ObjectAnimator.ofFloat(viewToAnimate, "scaleX", 0.0f);
                Animator scaleAnimator_1 = ObjectAnimator.ofFloat(viewToAnimate, "scaleY", 0.0f);

                scaleAnimator_0.setInterpolator(accelerateInterpolator);
                scaleAnimator_1.setInterpolator(accelerateInterpolator);

                BounceInterpolator bounceInterpolator = new BounceInterpolator();
                // The count view bounces from 0.2 back to 1.0, ending at the same normal size that
                // cancelAnimation restores.
                Animator countAnimator_0 = ObjectAnimator.ofFloat(countView, "scaleX", 0.2f, 1.0f);
                Animator countAnimator_1 = ObjectAnimator.ofFloat(countView, "scaleY", 0.2f, 1.0f);

                countAnimator_0.setInterpolator(bounceInterpolator);
                countAnimator_1.setInterpolator(bounceInterpolator);
                // A new set is made on each run; the running check and cancelAnimation act only on
                // the latest one.
                animatorSet = new AnimatorSet();

                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Removes the dummy tab once the set ends.
                        clearAnimationView();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animatorSet.setDuration(ANIMATION_DURATION);
                animatorSet.playTogether(transAnimator_0, transAnimator_1, scaleAnimator_0, scaleAnimator_1, countAnimator_0, countAnimator_1);
                animatorSet.start();
            }
        }, 20);
    }
}
