/*
 * Static helpers for an Android browser UI: screen and inset measurement, drawable and color
 * building, dialog and popup sizing, status-bar coloring, URL host parsing, view-to-bitmap capture
 * and kiosk-mode restriction checks. Several helpers build on each other: getNavigationBarHeight
 * compares getUsableScreenSize with getRealScreenSize, showPopupMenu places its popup with
 * locateView and the navigation-bar height, and getTopPrivateDomain falls back to extractHost.
 * Both header setups inflate through setupCustomActionBar and then color the status bar through
 * applyStatusBarColor. The only mutable shared state is the static flag and timestamp, which are
 * read and written through plain accessors with no synchronization.
 */
package net.quaritor.surf.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.net.InternetDomainName;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.BrowserSettings;
import net.quaritor.surf.models.ProxyRole;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.storage.cache.CacheImageRepository;
import net.quaritor.surf.ui.adapters.HomeScreenDialogAdapter;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.dialogs.AppAlert;
import callbacks.BookmarkListener;

public final class ViewUtility
{
    /**
     * Single logger that locateView, getAppVersionName, decodeBase64Image, extractHost and
     * getBaseUrl write to when they swallow an exception.
     */
    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * The class holds only static members, so the private constructor keeps it from being
     * instantiated outside itself.
     */
    private ViewUtility() { }

    private static final int DEFAULT_SPACING = 2;
    private static final int POPUP_X_OFFSET = 5;
    private static final int SPACING_LARGE = 7;
    private static final int SPACING_XLARGE = 8;
    private static final int DIALOG_PERCENT = 72;
    private static final int DIALOG_MARGIN = 80;

    // Popup menu offsets
    private static final int POPUP_Y_OFFSET = 18;
    /**
     * Both values are in dp and are converted with dpToPx before they are used in showPopupMenu.
     */
    private static final int POPUP_BOTTOM_OFFSET = 20;
    private static final int POPUP_LEFT_OFFSET = 22;

    private static final int LEFT_PANEL_PERCENT = 35;
    private static final int ICON_MARGIN = 28;
    private static final int OVAL_SIZE = 36;
    private static final int RIGHT_PANEL_PERCENT = 38;
    private static final int PANEL_OFFSET = 40;
    private static final int HALF_PANEL_PERCENT = 53;
    private static final int MAX_PERCENT = 60;
    private static final int PERCENT_FULL = 100;
    private static final int LARGE_PERCENT = 62;

    /**
     * Process-wide value that is set and read only through setFlag and isFlag; it is not
     * synchronized, so writes from different threads are not ordered.
     */
    private static boolean flag = false;
    /**
     * Process-wide value that is set and read only through setTimestamp and getTimestamp; it
     * starts at 0 and has the same lack of synchronization as flag.
     */
    private static long timestamp;
    public static final int DEFAULT_MODE = 4;
    private static final float DEFAULT_DENSITY = 160f;

    /**
     * Captured once when the class loads and used by extractHost to lower-case URLs, so later
     * changes to the default locale do not affect it.
     */
    public static final Locale LOCALE = Locale.getDefault();
    public static void init(final Context context) {

    }

    /**
     * Returns the full display size, system bars included. On API 30 and later it uses the maximum
     * window metrics; on older versions it uses Display.getRealSize. getNavigationBarHeight uses
     * this as the reference size.
     */
    public static Point getRealScreenSize(Context context) {
        Point point;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = context.getSystemService(WindowManager.class).getMaximumWindowMetrics();
            point = new Point(metrics.getBounds().width(), metrics.getBounds().height());

        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            point = new Point();
            display.getRealSize(point);

        }
        return point;
    }

    /**
     * Returns the window size minus navigation-bar and display-cutout insets. The status bar is
     * not subtracted. On API 30 and later the two inset sets are merged per side with Insets.max,
     * so an edge covered by both is counted once. For example, a 126 px bottom bar plus an 80 px
     * top cutout removes 206 px from the height. Before API 30, Display.getSize gives the
     * app-usable size directly.
     */
    public static Point getUsableScreenSize(Context context) {
        Point point;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = context.getSystemService(WindowManager.class).getCurrentWindowMetrics();
            WindowInsets insets = metrics.getWindowInsets();
            Insets insetsBar = insets.getInsets(WindowInsets.Type.navigationBars());
            DisplayCutout display = insets.getDisplayCutout();
            if (display != null) {
                Insets sides = Insets.of(display.getSafeInsetLeft(), display.getSafeInsetTop(), display.getSafeInsetRight(), display.getSafeInsetBottom());
                insetsBar = Insets.max(insetsBar, sides);
            }
            int width = insetsBar.left + insetsBar.right;
            int height = insetsBar.top + insetsBar.bottom;
            point = new Point(metrics.getBounds().width() - width, metrics.getBounds().height() - height);

        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            point = new Point();
            display.getSize(point);

        }
        return point;
    }

    /**
     * Infers the navigation-bar height from the two screen sizes. When the usable width is smaller
     * than the real width, the bar sits at a side and 0 is returned. When only the height is
     * smaller, the difference is returned; for example, 2400 real minus 2274 usable gives 126.
     * When the sizes match, the result is 0.
     */
    public static int getNavigationBarHeight(Context context) {
        Point usableSize = getUsableScreenSize(context);
        Point realSize = getRealScreenSize(context);
        if (usableSize.x < realSize.x) {
            return new Point().y;
        } else if (usableSize.y < realSize.y) {
            return new Point(usableSize.x, realSize.y - usableSize.y).y;
        } else {
            return new Point().y;
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the
     * identifier cannot be resolved.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Resolves the theme's selectableItemBackground attribute, following references. The resource
     * id is 0 when the attribute resolves to a plain value rather than a resource.
     */
    public static int getSelectableItemBackgroundResId(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Builds a white background that turns into the given color at alpha 44 (about 17 percent)
     * while pressed or selected. States are matched in the order they are added and the first
     * match wins, so the empty-state default must be added last.
     */
    public static Drawable createSelectorDrawable(int color) {
        int pressedColor = Color.argb(44, Color.red(color), Color.green(color), Color.blue(color));
        StateListDrawable states = new StateListDrawable();
        // The medium animation time comes from the system resources, so the pressed tint fades out
        // at the platform's speed rather than snapping off.
        states.setExitFadeDuration(Resources.getSystem().getInteger(android.R.integer.config_mediumAnimTime));
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(Color.WHITE);
        states.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[] {android.R.attr.state_selected}, pressedDrawable);
        states.addState(new int[] {}, defaultDrawable);
        return states;
    }

    /**
     * Uses the same alpha of 44 as the pressed state of createSelectorDrawable, without the state
     * list.
     */
    public static Drawable createTranslucentDrawable(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.argb(44, Color.red(color), Color.green(color), Color.blue(color)));
        return shape;
    }

    /**
     * The fill is passed through dimColorStrong, so the result is always opaque and slightly
     * darker than the given color, whatever alpha the input has.
     */
    public static GradientDrawable createRoundedDrawable(float pixels, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(pixels);
        shape.setGradientRadius(pixels);
        shape.setColor(dimColorStrong(color));
        return shape;
    }

    /**
     * Creates a rectangle whose first four corner radii values are set to the given radius
     * where the matching flag is set.
     */
    public static GradientDrawable createCornerDrawable(int color, int radius, boolean topLeftX, boolean topLeftY,
        boolean topRightX, boolean topRightY) {
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top two corners can ever be rounded and the last four zeros
        // keep the bottom corners square.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[] {topLeftX ? radius : 0f, topLeftY ? radius : 0f, topRightX ? radius : 0f,
            topRightY ? radius : 0f, 0f, 0f, 0f, 0f});
        shape.setColor(color);
        return shape;
    }

    /**
     * Passing a null theme means theme attributes referenced inside the drawable are not resolved
     * against any activity theme.
     */
    public static Drawable getDrawable(Context context, int resId) {

        return context.getResources().getDrawable(resId, null);
    }

    /**
     * OVAL_SIZE is in dp, so the circle's intrinsic size is 36 dp; at density 2.0 that is 72 px on
     * each side.
     */
    public static ShapeDrawable createCircleDrawable(Context context, int color) {
        int pixelSize = dpToPx(context, OVAL_SIZE);
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.setIntrinsicHeight(pixelSize);
        shape.setIntrinsicWidth(pixelSize);
        shape.getPaint().setColor(color);
        return shape;
    }

    /**
     * Reads the system resources' display metrics, which describe the display rather than the
     * calling window; resizeDialog, positionToolbarButton, layoutFullScreenView and
     * showBookmarkFolderDialog all size from this.
     */
    public static int getScreenHeight() {
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The masked size class is compared with >=, so both LARGE and XLARGE screens count as large.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the view's bounds in screen coordinates. A null view, or any exception thrown by
     * getLocationOnScreen, yields null instead of throwing, so callers must check for null.
     */
    public static Rect locateView(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
        } catch (Exception e) {
            logger.logError("[ViewUtility][locateView][NullPointer]: " + e, false);
            return null;
        }
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    /**
     * Changes nothing on large screens. It assumes the image view's layout params are LinearLayout
     * params, so a different parent would make the cast fail.
     */
    public static void resizeLogoForOrientation(AppCompatActivity activity, ImageView imageView) {
        if (!isLargeScreen(activity)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (ViewUtility.getOrientation(activity)
                == Configuration.ORIENTATION_LANDSCAPE)
            {
                int width = getDimensionOffset(activity, R.dimen.dp_181);
                int height = getDimensionOffset(activity, R.dimen.dp_150);
                params.width = width;
                params.height = height;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 36 dp at
     * density 2.625 is 94.5, which becomes 95.
     */
    public static int dpToPx(Context context, int value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5);
    }

    public static int pixelsToDp(Context context, float px) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // The density ratio keeps its fraction. Example: at 420 dpi it is 2.625, so 300 px gives
        // 114.
        float dpi = displayMetrics.densityDpi / DEFAULT_DENSITY;
        return Math.round(px / dpi);
    }

    /**
     * Scales each RGB channel by 1 - 25/255 and rounds it, then forces alpha to 0xFF, so the
     * input's alpha is discarded. For example, a channel of 255 becomes 230. Scaled channels never
     * exceed 255, so the additions cannot carry into the next channel.
     */
    public static int dimColor(int color) {
        final int dimColor = 25;
        float factor = 1 - (float) dimColor / 255;
        float blue = (color & 0xFF) * factor;
        float green = ((color >> 8) & 0xFF) * factor;
        float red = ((color >> 16) & 0xFF) * factor;
        return 0xFF000000 + ((int) (red + 0.5) << 16) + ((int) (green + 0.5) << 8) + (int) (blue + 0.5);
    }

    /**
     * Same math as dimColor with 30 in place of 25, so a full 255 channel becomes 225.
     */
    private static int dimColorStrong(final int color) {
        final int dimColor = 30;
        float factor = 1 - (float) dimColor / 255;
        float blue = (color & 0xFF) * factor;
        float green = ((color >> 8) & 0xFF) * factor;
        float red = ((color >> 16) & 0xFF) * factor;
        return 0xFF000000 + ((int) (red + 0.5) << 16) + ((int) (green + 0.5) << 8) + (int) (blue + 0.5);
    }

    /**
     * Keeps the aspect ratio while setting the height, and truncates the width. For example, a
     * 400x200 bitmap asked for height 100 gets ratio 2.0 and becomes 200x100. A null bitmap or a
     * non-positive height returns the input unchanged.
     */
    public static Bitmap scaleBitmapToHeight(Bitmap bitmap, int newHeight) {
        if (newHeight <= 0 || bitmap == null) {
            return bitmap;
        }
        double ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int newWidth = (int) (newHeight * ratio);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Mirror of scaleBitmapToHeight: the height is derived from the width ratio and both sizes are
     * truncated to int. Null or non-positive input returns the bitmap unchanged.
     */
    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, double newWidth) {
        if (newWidth <= 0 || bitmap == null) {
            return bitmap;
        }
        double ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        double newHeight = newWidth * ratio;
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
    }

    /**
     * In landscape the width is based on the screen height, so the dialog width comes from the
     * shorter side in either orientation. Large screens get 72 percent of that side, for example
     * 1600 px gives 1152; other screens get that side minus 80 dp.
     */
    public static void resizeDialog(Context context, Dialog dialog) {
        int width;
        if (isLargeScreen(context)) {
            width = getOrientation(context)
                == Configuration.ORIENTATION_PORTRAIT
                ? getScreenWidth() * DIALOG_PERCENT / PERCENT_FULL
                : getScreenHeight() * DIALOG_PERCENT / PERCENT_FULL;
        } else {
            width = getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? getScreenWidth() - dpToPx(context,
                DIALOG_MARGIN)
                : getScreenHeight() - dpToPx(context, DIALOG_MARGIN);
        }

        final WindowManager.LayoutParams dialogLayoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current window attributes first so that only width, height and gravity change
        // and the rest of the dialog's window settings are kept.
        dialogLayoutParams.copyFrom(window.getAttributes());
        dialogLayoutParams.width = width;
        dialogLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(dialogLayoutParams);
    }

    /**
     * Differs from resizeDialog only for large screens in landscape, which get the fixed dp_420
     * dimension instead of 72 percent of the screen height.
     */
    public static void resizeDialogCompact(Context context, Dialog dialog) {
        int width;
        if (isLargeScreen(context)) {
            width = (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) ? (DIALOG_PERCENT * getScreenWidth() / PERCENT_FULL) : (ViewUtility.getDimensionOffset(context, R.dimen.dp_420));
        } else {
            width = getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? getScreenWidth() - dpToPx(context,
                DIALOG_MARGIN)
                : getScreenHeight() - dpToPx(context, DIALOG_MARGIN);
        }

        final WindowManager.LayoutParams dialogLayoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        dialogLayoutParams.copyFrom(window.getAttributes());
        dialogLayoutParams.width = width;
        dialogLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(dialogLayoutParams);
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Sets the right margins of the left panel and the icon button of the custom tool bar
     * from the screen width, the orientation and the screen size.
     *
     * @param context   The Context.
     * @param leftPanel Left panel of custom tool bar.
     * @param iconPanel Right Panel of custom tool bar
     */

    public static void positionToolbarButton(Context context, RelativeLayout leftPanel, ImageButton iconPanel) {
        int xMargin = 0;
        int yMargin = 0;
        int screenWidth = ViewUtility.getScreenWidth();
        if (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            if (isLargeScreen(context)) {
                xMargin = (OVAL_SIZE * screenWidth) / PERCENT_FULL;
                yMargin = (MAX_PERCENT * screenWidth) / PERCENT_FULL;
            } else {
                xMargin = (ICON_MARGIN * screenWidth) / PERCENT_FULL;
                yMargin = (HALF_PANEL_PERCENT * screenWidth) / PERCENT_FULL;
            }
        }
        // Landscape orientation
        else {
            if (isLargeScreen(context)) {
                xMargin = (RIGHT_PANEL_PERCENT * screenWidth) / PERCENT_FULL;
                yMargin = (LARGE_PERCENT * screenWidth) / PERCENT_FULL;
            } else {
                xMargin = (LEFT_PANEL_PERCENT * screenWidth) / PERCENT_FULL;
                yMargin = (MAX_PERCENT * screenWidth) / PERCENT_FULL;
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftPanel.getLayoutParams();
        params.rightMargin = xMargin;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconPanel.getLayoutParams();
        // The centering rule is removed before the vertical-center and align-right rules are
        // added, because a centered button would ignore the right margin.
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = yMargin;
    }

    /**
     * Forces an exact measure and layout outside the normal layout pass. The width is the screen
     * width and the height is the screen height minus the status bar and the layout_44dp toolbar
     * dimension, so the view has real dimensions even before it is attached.
     */
    public static void layoutFullScreenView(Context context, View view) {
        int screenWidth = ViewUtility.getScreenWidth();
        int screenHeight = ViewUtility.getScreenHeight();
        int statusbarHeight = getStatusBarHeight(context);
        int normalToolbar = context.getResources().getDimensionPixelOffset(R.dimen.layout_44dp);
        int widthSpec3 = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int heightSpec3 = View.MeasureSpec.makeMeasureSpec(screenHeight - statusbarHeight - normalToolbar,
            View.MeasureSpec.EXACTLY);
        view.measure(widthSpec3, heightSpec3);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Places the popup in one of two ways. NO_GRAVITY shows it as a drop-down below the anchor,
     * shifted 5 dp right and 18 dp up. Any other gravity pins it bottom-left at the anchor: the y
     * value counts up from the screen bottom as screen height minus anchor top, plus the
     * navigation-bar height, minus 20 dp. If the anchor cannot be located, the popup is returned
     * without being shown.
     */
    public static PopupWindow showPopupMenu(Context context, int gravity, View contentView, ImageButton anchorView) {
        final int marginL = 5;
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(contentView);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.popup_menu_width);
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setFocusable(true);

        popup.setBackgroundDrawable(new BitmapDrawable());
        final Rect location = ViewUtility.locateView(anchorView);
        if (gravity == Gravity.NO_GRAVITY) {
            popup.showAsDropDown(anchorView, dpToPx(context, POPUP_X_OFFSET), -dpToPx(context, POPUP_Y_OFFSET),
                marginL);
        } else {
            if (location != null) {
                popup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT,
                    location.left - dpToPx(context, POPUP_LEFT_OFFSET),
                    ViewUtility.getScreenHeight() - location.top + ViewUtility.getNavigationBarHeight(context)
                        - dpToPx(context, POPUP_BOTTOM_OFFSET));
            }
        }
        return popup;
    }

    public static int getDimensionOffset(Activity activity, int dimenId) {
        return activity.getResources().getDimensionPixelOffset(dimenId);
    }

    public static int getDimensionOffset(Context context, int dimenId) {
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    /**
     * Returns an empty string when the package manager is null or the package is not found. A
     * version containing "Build" is normalized, so "1.2 Build 34" first becomes "1.2 . 34" and
     * then, after whitespace is stripped, "1.2.34".
     */
    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
                if (versionName.contains("Build")) {
                    versionName = versionName.replace("Build", ".").replaceAll("\\s+", "");
                }
            } catch (PackageManager.NameNotFoundException e) {
                logger.logWarning("[AboutActivity][PackageManager.NameNotFoundException]" + e, false);
            }
        }
        return versionName;
    }

    public static String getTopPrivateDomain(String urlParam) throws MalformedURLException, URISyntaxException {
        URL url = new URL(urlParam);
        String domain = url.getHost();
        String topPrivateDomain = null;
        try {
            topPrivateDomain = InternetDomainName.from(domain).topPrivateDomain().toString();
        } catch (IllegalStateException | IllegalArgumentException e) {
            topPrivateDomain = extractHost(urlParam, true);
        }
        return topPrivateDomain;
    }

    /**
     * The visible frame shrinks when the soft keyboard covers part of the window; the real display
     * height comes from Activity.getDisplay on API 30 and later and from the window manager's
     * default display before that.
     */
    public static boolean isKeyboardShown(Activity activity) {
        Rect visibleScreenSize = new Rect();
        DisplayMetrics maxScreenSize = new DisplayMetrics();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(visibleScreenSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getDisplay().getRealMetrics(maxScreenSize);
        } else {

            WindowManager mWindowManager = activity.getWindowManager();
            Display mDisplay = mWindowManager.getDefaultDisplay();
            mDisplay.getRealMetrics(maxScreenSize);
        }

        // Any gap beyond the navigation bar between the real display height and the bottom of the
        // visible frame counts as a shown keyboard. Only an exact match returns false.
        int heightDifference = maxScreenSize.heightPixels - (visibleScreenSize.top + visibleScreenSize.height())
            - getNavigationBarHeight(activity);
        return heightDifference != 0;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    /**
     * alphaPercent is on a 0–100 scale and applies to the color's existing alpha, not to full
     * opacity. For example, alpha 200 at 50 gives 100.
     */
    public static int withAlphaPercent(int color, float alphaPercent) {
        float alpha = Color.alpha(color) * alphaPercent / PERCENT_FULL;
        int a = Math.round(alpha);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Color.luminance returns 0 to 1, so colors brighter than the midpoint get black text and the
     * rest get white.
     */
    public static int getContrastColor(int color) {
        return Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE;
    }

    public static void setFlag(boolean argFlag) {
        flag = argFlag;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(long argTimestamp) {
        timestamp = argTimestamp;
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Flag 0 is Base64.DEFAULT. Malformed Base64 is logged and yields null. Valid Base64 that is
     * not a decodable image also yields null, because BitmapFactory returns null in that case.
     */
    public static Bitmap decodeBase64Image(String encodedImage) {
        Bitmap val;
        try {
            byte[] imageAsBytes = Base64.decode(encodedImage, 0);
            val = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        } catch (IllegalArgumentException ex) {
            logger.logError("[ViewUtility][decodeImage][BadBase64]: " + ex, false);
            val = null;
        }
        return val;
    }

    public static void showAccessRestrictedDialog(final Context context, final String message) {
        final AppAlert appAlert = new AppAlert(context, 0, context.getResources().getString(R.string.access_restricted), message, null,
            context.getString(R.string.dialog_button_positive), null, null);
        appAlert.show();
    }

    /**
     * Reads the browser settings through the session config and returns true only when both
     * conditions hold.
     */
    public static boolean isCopyRestricted(final AppSettings settings) {
        SessionState browserConfig = settings.getConfig();
        BrowserSettings browserSettings = browserConfig.getBrowserConfig();
        // Restricted only when kiosk mode and the matching flag are both set. The
        // same rule applies to paste, print and input.
        if (browserSettings.isKioskModeEnabled() && browserSettings.isCopyPasteDisabled()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same copy/paste flag as isCopyRestricted, so copy and paste are always restricted
     * together.
     */
    public static boolean isPasteRestricted(final AppSettings settings) {
        SessionState browserConfig = settings.getConfig();
        BrowserSettings browserSettings = browserConfig.getBrowserConfig();
        if (browserSettings.isKioskModeEnabled() && browserSettings.isCopyPasteDisabled()) {
            return true;
        }
        return false;
    }

    public static boolean isPrintRestricted(final AppSettings settings) {
        SessionState browserConfig = settings.getConfig();
        BrowserSettings browserSettings = browserConfig.getBrowserConfig();
        if (browserSettings.isKioskModeEnabled() && browserSettings.isPrintDisabled()) {
            return true;
        }
        return false;
    }

    /**
     * In kiosk mode with the storage permission flag set, the view loses focus and cannot regain
     * it. A null view, or any other settings, returns false and leaves the view untouched.
     */
    public static boolean disableViewIfRestricted(final View view, final AppSettings settings) {
        SessionState browserConfig = settings.getConfig();
        if (view != null) {
            BrowserSettings browserSettings = browserConfig.getBrowserConfig();
            if (browserSettings.isKioskModeEnabled() && browserSettings.getPermissions().isStorage()) {
                view.clearFocus();
                view.setFocusable(false);
                return true;
            }
        }
        return false;
    }

    public static Bitmap createTintedBitmap(final Context context, final int resId, final int color) {
        // The decoded resource is copied as mutable ARGB_8888 because a Canvas can only draw into
        // a mutable bitmap.
        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), resId).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(srcBitmap);
        Paint paint = new Paint();
        // SRC_ATOP keeps the bitmap's own alpha and replaces its color, so the icon becomes a flat
        // silhouette in the given color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(srcBitmap, 0f, 0f, paint);
        return srcBitmap;
    }

    /**
     * Returns false only for a null window. On API 35 and later the decor view is padded by the
     * system-bar insets and painted with the color, so the color shows behind the bars. Consuming
     * the insets stops them from reaching child views. Earlier versions color the status bar
     * directly.
     */
    private static boolean applyWindowStatusBarColor(Window window, int color) {
        if (null != window) {
            // Set the custom color to status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                    Insets typeInsets = insets.getInsets(WindowInsets.Type.systemBars());
                    v.setPadding(typeInsets.left, typeInsets.top, typeInsets.right, typeInsets.bottom);
                    v.setBackgroundColor(color);
                    return WindowInsets.CONSUMED;
                });
            } else {
                window.setStatusBarColor(color);
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean applyStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        return applyWindowStatusBarColor(window, color);
    }

    public static boolean applyStatusBarColor(AppCompatActivity compatActivity, int color) {
        Window window = compatActivity.getWindow();
        return applyWindowStatusBarColor(window, color);
    }

    /**
     * Either pads the content view below the system bars and colors it, or colors the status bar.
     */
    public static void applyStatusBarInsets(Activity activity, boolean edgeToEdge, int color) {
        if (edgeToEdge) {
            ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content), (view, insets) -> {
                view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0);
                view.setBackgroundColor(color);
                return WindowInsetsCompat.CONSUMED;
            });
            return;
        }
        applyStatusBarColor(activity, color);
    }

    /**
     * Changes nothing before API 28. From API 28 on, short-edges mode lets the window extend into
     * a display cutout on the short edges, and setAttributes is needed for the modified params to
     * take effect.
     */
    public static void setupActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(lp);
        }
    }

    /**
     * States are checked in order and the empty set matches everything, so it must stay last.
     * Pressed or selected views get pressedColor and all other states get defaultColor.
     */
    public static ColorStateList createColorStateList(int pressedColor, int defaultColor) {
        int[][] states = new int[][] {
            new int[] {android.R.attr.state_pressed},
            new int[] {android.R.attr.state_selected},
            new int[] {}
        };
        int[] colors = new int[] {
            pressedColor,
            pressedColor,
            defaultColor
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Same state order as createColorStateList with the colors swapped, so pressed or selected
     * views get defaultColor and the idle state gets pressedColor.
     */
    public static ColorStateList createInvertedColorStateList(int pressedColor, int defaultColor) {
        int[][] states = new int[][] {
            new int[] {android.R.attr.state_pressed},
            new int[] {android.R.attr.state_selected},
            new int[] {}
        };
        int[] colors = new int[] {
            defaultColor,
            defaultColor,
            pressedColor
        };
        return new ColorStateList(states, colors);
    }

    public static Drawable createProgressDrawable(Context context, int primaryColor) {
        // Red background
        Drawable redBackground = new ColorDrawable(Color.RED);

        // Secondary progress background
        int secondaryColor = Color.argb(50, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
        // The secondary layer is the primary color at alpha 50, roughly 20 percent opacity.
        Drawable secondaryProgress = new ColorDrawable(secondaryColor);

        // Primary progress with a custom color
        Drawable progress = new ColorDrawable(primaryColor);

        // Scaled drawable for the progress bar
        Drawable progressClip = new ScaleDrawable(progress, Gravity.LEFT, 1.0f, -1);

        // Combine all layers
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{redBackground, secondaryProgress, progressClip});

        // Set IDs for each layer so Android can recognize them
        layerDrawable.setId(0, android.R.id.background);          // Red background
        // ProgressBar looks up its layers by these ids, so changing the order of the layer array
        // requires changing the indexes here as well.
        layerDrawable.setId(1, android.R.id.secondaryProgress);   // Secondary progress
        layerDrawable.setId(2, android.R.id.progress);            // Primary progress

        return layerDrawable;
    }

    public static String extractHost(final String url, final boolean usePrivateDomain) throws URISyntaxException {
        String lowerCaseUrl = url.toLowerCase(LOCALE);
        if (url.startsWith("file://")) {
            return "";
        }
        int index = lowerCaseUrl.indexOf('/', lowerCaseUrl.startsWith("https") ? "https://".length() : "http://".length());
        if (index != -1) {
            lowerCaseUrl = lowerCaseUrl.substring(0, index);
        }
        String host = null;

        try {
            String parseUrl = lowerCaseUrl;
            if (!parseUrl.startsWith("http://") && !parseUrl.startsWith("https://")) {
                parseUrl = "http://" + parseUrl;
            }

            // Escape closing square brackets before parsing
            parseUrl = parseUrl.replace("]", "%5D");

            URL parsedUrl = new URL(parseUrl);
            host = parsedUrl.getHost();

            if (host != null) {
                // Restores any closing brackets that were escaped before parsing.
                host = host.replace("%5D", "]");
            }

        } catch (MalformedURLException mue) {
            logger.logException("MalformedURLException:", mue, true);
        } catch (Exception e) {
            logger.logException("Exception:", e, true);
        }

        if (host == null && !lowerCaseUrl.startsWith("www.")) {
            return lowerCaseUrl;
        }
        if (lowerCaseUrl.startsWith("www.")) {
            host = lowerCaseUrl;
        }

        if (usePrivateDomain && host != null) {
            if (host.startsWith("www.")) {
                host = host.substring("www.".length());
            }
        }
        return host;
    }

    /**
     * Renders the view into a new bitmap on a white background. A view wider than tall gets its
     * own width and the ScreenMetrics ratio value as the height, and the result is rescaled to the
     * ScreenMetrics width at the end. Other views get the ScreenMetrics scaled size, and the
     * canvas is scaled so the whole view fits; for example, a 1080x1920 view with a 540x960 target
     * scales by 0.5 on both axes.
     */
    public static Bitmap captureViewBitmap(final View view, boolean drawSelf, Bitmap.Config config) {
        double width;
        double height;
        if (!view.isDrawingCacheEnabled()) {
            view.setDrawingCacheEnabled(true);
        }
        if (view.getWidth() > view.getHeight()) {
            width = view.getWidth();
            height = ScreenMetrics.instance.getRatio();
        } else {
            width = ScreenMetrics.instance.getScaledWidth();
            height = ScreenMetrics.instance.getScaledHeight();
        }
        Bitmap bmp = Bitmap.createBitmap((int) width, (int) height, config);
        // Fill the whole bitmap with white
        bmp.eraseColor(0xFFFFFFFF);

        Canvas canvas = new Canvas(bmp);

        int left = view.getLeft();
        int top = view.getTop();

        // With drawSelf, the scroll offsets replace the view's position in its parent, so the
        // currently scrolled-to region lands at the bitmap's origin.
        if (drawSelf) {
            left = view.getScrollX();
            top = view.getScrollY();
        }

        int checkPoint = canvas.save();
        canvas.translate(-left, -top);
        double scaleX = (double) width / (double) view.getWidth();
        double scaleY = (double) height / (double) view.getHeight();
        if (view.getWidth() < view.getHeight()) {
            canvas.scale((float) scaleX, (float) scaleY, left, top);
        }
        view.draw(canvas);
        // Restoring to the saved count undoes the translate and scale, so the border rectangles
        // below are drawn in plain bitmap coordinates.
        canvas.restoreToCount(checkPoint);

        // Clear the border
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0f, 0f, 1f, (float) height, paint);
        canvas.drawRect((float) width - 1f, 0f, (float) width, (float) height, paint);
        canvas.drawRect(0f, 0f, (float) width, 1f, paint);
        canvas.drawRect(0f, (float) height - 1f, (float) width, (float) height, paint);
        canvas.setBitmap(null);

        if (view.getWidth() > view.getHeight()) {
            bmp = scaleBitmapToWidth(bmp, ScreenMetrics.instance.getWidth());
        }

        return bmp;
    }

    public static String getBaseUrl(final String url) throws URISyntaxException {
        String sanitizedUrl = url.split("\\?")[0];

        URI uri = null;
        try {
            uri = new URI(sanitizedUrl);
        } catch (URISyntaxException uriSyntaxException) {
            logger.logException("URISyntaxException:", uriSyntaxException, true);
        }

        if (uri != null) {
            sanitizedUrl = uri.getScheme() + "://" + uri.getHost();
        }

        return sanitizedUrl;
    }

    /**
     * Inflates the given layout as the custom view of the support action bar and removes the toolbar insets.
     */
    private static View setupCustomActionBar(AppCompatActivity activity, int layoutId, boolean removeElevation) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(view);
        if (removeElevation) {
            actionBar.setElevation(0f);
        }
        Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.getContentInsetEnd();
        toolbar.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.header_height);
        toolbar.setLayoutParams(layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        return view;
    }

    /**
     * The SECONDARY role uses the brand's accent colors and every other role uses the toolbar
     * colors; in both cases the status bar gets the matching text color.
     */
    public static View setupPreferenceHeader(AppCompatActivity activity, AppSettings settings, ProxyRole role,
        boolean removeElevation) {
        View view = setupCustomActionBar(activity, R.layout.header_pref, removeElevation);
        ((CustomTextView) view.findViewById(R.id.tvHeaderTitle))
            .setTextFont(CommonUtils.loadTypeface(activity, "textfonts/SourceSansPro-SemiBold.ttf"));
        ThemeColors colors = CommonUtils.getBrandingOrDefault(settings);
        View parentLayout = (ViewGroup) view.findViewById(R.id.parent_layout);
        switch (role) {
            case SECONDARY:
                parentLayout.setBackgroundColor(colors.getAccentColor());
                applyStatusBarColor(activity, colors.getAccentTextColor());
                return view;
            default:
                parentLayout.setBackgroundColor(colors.getToolbarColor());
                applyStatusBarColor(activity, colors.getToolbarTextColor());
                return view;
        }
    }

    /**
     * Always uses the toolbar colors and keeps the action bar's elevation.
     */
    public static View setupCaptiveNetworkHeader(AppCompatActivity activity, AppSettings settings) {
        ThemeColors colors = CommonUtils.getBrandingOrDefault(settings);
        View view = setupCustomActionBar(activity, R.layout.header_pref_captive_net, false);
        ((RelativeLayout) view.findViewById(R.id.parent_layout)).setBackgroundColor(colors.getToolbarColor());
        applyStatusBarColor(activity, colors.getToolbarTextColor());
        return view;
    }

    /**
     * Builds a full-screen, transparent, cancelable dialog with a grid of bookmarks: 5 columns on
     * large screens and 3 on others. The list container is capped at 68 percent of the screen
     * height when a large screen has more than 25 items, or at 80 percent when another screen has
     * more than 12; for example, a 2000 px screen gives 1360 or 1600. Shorter lists keep their
     * layout height.
     */
    public static void showBookmarkFolderDialog(Context context, ArrayList<BookmarkEntry> appItemList, String title, BookmarkListener appClickListener, CacheImageRepository imageCache, int textColor) {

        final Dialog dialog = new Dialog(context);
        int height = ViewUtility.getScreenHeight();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_bookmark_folder_home, null);
        RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.parentlayout);
        if (isLargeScreen(context)) {
            if (appItemList.size() > 25) {
                ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                layoutParams.height = (int) ((float) height * 0.68);
            }
        } else {
            if (appItemList.size() > 12) {
                ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                layoutParams.height = (int) ((float) height * 0.8);
            }
        }
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        // requestWindowFeature must run before setContentView, because the platform rejects
        // window-feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        RecyclerView listView = (RecyclerView) dialog.findViewById(R.id.itemList);
        TextView folderLabel = (TextView) dialog.findViewById(R.id.textMyfolder);
        folderLabel.setTextColor(textColor);
        String slatitle = title;
        folderLabel.setText(slatitle);
        if (appItemList.size() > 0) {
            listView.setVerticalScrollBarEnabled(true);
        } else {
            listView.setVerticalScrollBarEnabled(false);
        }
        // The adapter receives the dialog along with the list, the listener and the image cache.
        HomeScreenDialogAdapter libraryAdapter = new HomeScreenDialogAdapter(appItemList, appClickListener, imageCache, dialog);
        listView.setLayoutManager(new GridLayoutManager(context, isLargeScreen(context) ? 5 : 3));
        listView.setAdapter(libraryAdapter);
        // A tap on the list view's own click listener dismisses the dialog; tap handling for items
        // is left to the adapter.
        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posting to the main looper lets this be called from background threads, because a Toast must
     * be created on a thread with a Looper.
     */
    public static void showToastOnMainThread(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same as showToastOnMainThread but with a caller-chosen duration, normally Toast.LENGTH_SHORT
     * or Toast.LENGTH_LONG.
     */
    public static void showToastOnMainThreadWithDuration(final Context context, final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
    }
}
