/*
 * Animates a loading label by appending one, two, then three dots in a repeating cycle that a
 * Handler drives. Each constructor starts the animation, and the runnable reschedules itself after
 * every step until stopAnimation removes it.
 */
package net.quaritor.surf.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.quaritor.surf.R;

public class LoadingTextView extends AppCompatTextView {
    private Context context;
    private long mDelay = 500; // Delay between animation steps in milliseconds.
    private String textLoading;
    /**
     * Created during construction, so the steps run on the looper of the thread that builds the
     * view.
     */
    private Handler mHandler = new Handler();
    /**
     * Steps 1, 2 and 3 pad the dots with spaces to three characters so the text width stays
     * steady, and count then wraps to 0. It is not reset when the animation restarts, so
     * animateText resumes mid-cycle.
     */
    Runnable runnable = new Runnable() {
        int count = 0;

        @Override
        public void run() {
            ++count;
            if (count == 1) {
                String tmp = textLoading + ".  ";
                setText(tmp);
            } else if (count == 2) {
                String tmp = textLoading + ".. ";
                setText(tmp);
            } else if (count == 3) {
                String tmp = textLoading + "...";
                setText(tmp);
            }
            if (count == 3) {
                count = 0;
            }
            mHandler.postDelayed(this, mDelay);
        }
    };


    public LoadingTextView(Context context) {
        super(context);
        this.context = context;
        animateText();
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        animateText();
    }


    public void animateText() {
        textLoading = context.getString(R.string.splash_loading);
        // Start Progress
        mHandler.removeCallbacks(runnable); // make sure we don't get several updaters.
        // The first step always waits 500 ms, and setDelay only changes the pause between later
        // steps.
        mHandler.postDelayed(runnable, 500);
    }


    public void setDelay(long mDelay) {
        this.mDelay = mDelay;
    }

    public void stopAnimation() {
        mHandler.removeCallbacks(runnable);
    }

}
