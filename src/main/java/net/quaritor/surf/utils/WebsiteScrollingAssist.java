package net.quaritor.surf.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.storage.AgentPreferenceManager;

/**
 * <p>This class helps to display contents of a website which are previously
 * hidden in the bottom of the screen after tapping in the forms
 * (Text Box, Text area etc) that invokes key board to display.</p>
 */
public class WebsiteScrollingAssist {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private static WebsiteScrollingAssist instance = null;
    private Context context;
    private Activity activity;
    private View contentView;
    private int lastContentHeight;
    private FrameLayout.LayoutParams layoutParams;
    private AgentPreferenceManager storage;
    private AppSettings session;

    /**
     * The first child of the activity's content frame is the view resized here. The layout
     * listener is registered before init assigns storage and session, so an early layout pass runs
     * without them.
     */
    private WebsiteScrollingAssist(Activity activity) {
        this.context = activity;
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        handleGlobalLayout(WebsiteScrollingAssist.this);
                    }
                });
        // The cast holds because the view's parent is the content FrameLayout. These params are
        // changed in place and then applied by requestLayout.
        this.layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /** helper method to handle OnGlobalLayoutListener callback method.  **/
    static void handleGlobalLayout(WebsiteScrollingAssist instance) {
        instance.adjustContentHeight();
    }

    /** returns the size of the visible content in the screen. **/
    private int getVisibleFrameHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }

    /** returns the size of all components in the screen. **/
    private synchronized int getScreenHeight(Context context) {
        Point point = ViewUtility.getRealScreenSize(context);
        return point.y;
    }

    public static WebsiteScrollingAssist getInstance() {
        return WebsiteScrollingAssist.instance;
    }

    /**
     * The status bar height is counted only when neither the display settings nor the
     * "full_screen" preference ask for full screen. Any exception, including one from session or
     * storage not yet being set, gives 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            if (!session.getConfig().getBrowserConfig().isKioskModeEnabled() &&
                    !storage.getBoolean("full_screen", false)
            ) {
                statusBarHeight = ViewUtility.getStatusBarHeight(context);
            }
        } catch (Exception exception) {
            logger.error("[AssistWebsiteScrolling][getStatusBarHeight] exception " + exception);
        }
        return statusBarHeight;
    }

    /**
     * once any page layout change is detected and if it is be due to
     * keyboard visibility, layout params are to be adjusted in order to support
     * for accessing page items which are invisible due to keyboard visibility.
     */
    private void adjustContentHeight() {
        // Resizing the content triggers another global layout, so acting only on a changed visible
        // height keeps that second pass from doing anything.
        int newContentHeight = getVisibleFrameHeight();
        if (newContentHeight != lastContentHeight) {
            int screenHeight = getScreenHeight(context);
            int heightDifference = screenHeight - newContentHeight;
            // A loss of more than a quarter of the screen is taken as the keyboard being shown.
            // For example, a screen height of 2000 and a visible height of 1200 give a difference
            // of 800, which is over 500, so the height becomes 1200.
            if (heightDifference > (screenHeight / 4)) {
                layoutParams.height = screenHeight - heightDifference;
            } else {
                // Otherwise the content takes the full screen less the status bar. The navigation
                // bar height is added back outside multi-window mode.
                layoutParams.height = screenHeight - getStatusBarHeight();
                int heightAdjuster = ViewUtility.getNavigationBarHeight(context);
                if (!ViewUtility.isInMultiWindowMode(activity) && heightAdjuster > 0) {
                    layoutParams.height += heightAdjuster;
                }
            }
            contentView.requestLayout();
            lastContentHeight = newContentHeight;
        }
    }

    public static void clearInstance() {
        WebsiteScrollingAssist.instance = null;
    }

    /**
     * Only the first call builds the instance. Later calls, even with another activity, are
     * ignored until clearInstance.
     */
    public static void init(Activity activity, AppSettings session, AgentPreferenceManager storage) {
        if (instance == null) {
            instance = new WebsiteScrollingAssist(activity);
            instance.storage = storage;
            instance.session = session;
        }
    }
}
