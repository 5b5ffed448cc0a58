/*
 * Static helpers that start linear ObjectAnimator animations on views: vertical slides through
 * translationY and a half-turn flip of a tray button, with 200 and 300 ms offered as duration
 * constants.
 */
package com.beldarix.javacontrols;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class UIAnimationUtil {

    public static final int ANIMATION_DURATION_200 = 200;
    public static final int ANIMATION_DURATION_300 = 300;

    private UIAnimationUtil() {

    }

    /**
     * Starts a translationY animation from fromY to toY and returns it so the caller can attach
     * listeners or cancel it; returns null for a null view. The body matches
     * animatePropertiesViewUp, so the direction comes only from the values passed.
     */
    public static ObjectAnimator animatePropertiesViewDown(final View view, final int animationDuration, float fromY, float toY) {
        if (view != null) {
            Log.d("SecureWRX","[UIAnimationUtil][animatePropertiesViewDown] offsetFromY: " + fromY);
            Log.d("SecureWRX","[UIAnimationUtil][animatePropertiesViewDown] offsetToY: " + toY);
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
            anim.setDuration(animationDuration);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
            return anim;
        }

        return null;
    }

    public static ObjectAnimator animatePropertiesViewUp(final View view, final int animationDuration, float fromY, float toY) {
        if (view != null) {
            Log.d("SecureWRX","[UIAnimationUtil][animatePropertiesViewUp] offsetFromY: " + fromY);
            Log.d("SecureWRX","[UIAnimationUtil][animatePropertiesViewUp] offsetToY: " + toY);
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
            anim.setDuration(animationDuration);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
            return anim;
        }

        return null;
    }

    /**
     * Uses the view tag as the open or closed state. A tag of open rotates from 180 to 0 and sets
     * the tag to close; any other tag, including none, rotates from 0 to 180 and sets it to open.
     * The tag must be a String or null, since it is cast.
     */
    public static void animateOpenCloseTrayButton(final View view, final int animationDuration) {
        if (view != null) {
            String tagStr = (String) view.getTag();
            if (tagStr != null && tagStr.equals("open")) {
                view.setTag("close");
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 180, 0);
                anim.setDuration(animationDuration);
                anim.setInterpolator(new LinearInterpolator());
                anim.start();
            } else {
                view.setTag("open");
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
                anim.setDuration(animationDuration);
                anim.setInterpolator(new LinearInterpolator());
                anim.start();
            }
        }
    }


}
