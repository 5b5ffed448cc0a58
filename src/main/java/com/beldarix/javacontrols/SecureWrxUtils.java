/*
 * Shared static helpers for the document viewer's formatting and popup UI. They build the
 * font-family list and lazily cached tables of colors, font sizes and typefaces, convert dp and
 * dimension resources to pixels, and compose "key:value" strings for colors and opacities. They
 * also produce the drawables and color state lists used by menus and the search bar. Cached
 * results are stored in static fields, so every caller shares them for the life of the process.
 * onFontFamilyReceived must run before getItemPosition or getFontFamilyTypeByPosition, which read
 * the list it builds.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valrofen.tgv.lib.app.TGVApp;
import com.beldarix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public final class SecureWrxUtils {
    /**
     * Set through setFormatInfo and returned unchanged by getFormatInfo; it is null until the
     * first set.
     */
    private static FormatInfo formatInfo;
    /**
     * Typefaces keyed by asset path; together with the synchronized block in getCustomTypeface,
     * this keeps one instance per path.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
    public static final String FONT_PATH_REGULAR = "fonts/SourceSansPro-Regular.ttf";
    public static final String FONT_PATH_BOLD = "fonts/SourceSansPro-Bold.ttf";
    public static final String FONT_PATH_SEMI_BOLD = "fonts/SourceSansPro-SemiBold.ttf";
    /**
     * Null until onFontFamilyReceived runs; afterwards it holds the sorted union of
     * FONT_FAMILY_TYPES and the received names, and the position helpers index into it.
     */
    public static ArrayList<String> FONT_FAMILIES;

    private static int[] listTextBackgroundColor;
    /**
     * The file type the cached background-color array was loaded for; passing a different type
     * forces a reload.
     */
    private static UE2FileType listTextBackgroundColorType;
    private static int[] listFontColor;
    private static ArrayList<String> listFontSize;
    public static final float DISABLED_ALPHA = 0.3f;
    public static final float ENABLED_ALPHA = 1f;

    private SecureWrxUtils() {}

    /**
     * Rebuilds FONT_FAMILIES in place, so existing references to the list see the new contents. A
     * null argument leaves the list empty, without even the built-in names. Example:
     * "\"Roboto\",Arial" yields the ten built-ins plus "Roboto", because the quotes are stripped
     * and "Arial" is already present.
     */
    public static void onFontFamilyReceived(String fontFamilies) {
        if (FONT_FAMILIES == null) {
            FONT_FAMILIES = new ArrayList<String>();
        } else {
            FONT_FAMILIES.clear();
        }

        if(fontFamilies==null){
            return;
        }

        for (String str : FONT_FAMILY_TYPES) {
            FONT_FAMILIES.add(str);
        }

        // Tokens are not trimmed, so "Arial, Roboto" adds " Roboto", with its leading space, as a
        // separate entry.
        String[] tokens = fontFamilies.split("\\,");
        for (String str : tokens) {
            str = str.replaceAll("\"", "");
            if (!FONT_FAMILIES.contains(str)) {
                FONT_FAMILIES.add(str);
            }
        }
        // Natural String order is case-sensitive, so names starting with an uppercase letter sort
        // before lowercase ones.
        Collections.sort(FONT_FAMILIES);
    }

    /**
     * Returns -1 when the name is absent; the match is exact and case-sensitive. Throws if
     * onFontFamilyReceived has never run.
     */
    public static int getItemPosition(String fontName) {
        int pos = FONT_FAMILIES.indexOf(fontName);
        return pos;
    }

    /**
     * Inverse of getItemPosition; an out-of-range position throws IndexOutOfBoundsException.
     */
    public static String getFontFamilyTypeByPosition(int position) {
        return FONT_FAMILIES.get(position);
    }

    public static void setFormatInfo(FormatInfo fInfo) {
        formatInfo = fInfo;
    }

    public static FormatInfo getFormatInfo() {
        return formatInfo;
    }

    /**
     * Shows the popup at once, anchored under imgOverflowMenu and aligned to its right edge,
     * shifted 5 dp right and 18 dp up. It returns the popup so the caller can dismiss it. Width
     * comes from R.dimen.popup_menu_width and height wraps the content.
     */
    public static PopupWindow setMenuPopupView(Context ctx, View layout, ImageView imgOverflowMenu) {
        final PopupWindow pw = new PopupWindow(ctx);
        pw.setContentView(layout);
        pw.setWidth(ctx.getResources().getDimensionPixelOffset(R.dimen.popup_menu_width));
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        // A background drawable is set so the focusable popup can close on a touch outside it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        locateView(imgOverflowMenu);
        pw.showAsDropDown(imgOverflowMenu, dpToPixel(ctx,5), -dpToPixel(ctx,18), Gravity.RIGHT);
        return pw;
    }

    /**
     * Silently does nothing when either argument is null, as does showToastLong.
     */
    public static void showToastShort(Context ctx, String str) {
        if (ctx == null || str == null) {
            return;
        }
        Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context ctx, String str) {
        if (ctx == null || str == null) {
            return;
        }
        Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns a detached, transparent strip one pixel high that spans the parent width and is
     * pinned to its bottom; the layout params assume a FrameLayout parent.
     */
    public static FrameLayout getShadowFrame(Context ctx) {
        FrameLayout frame = new FrameLayout(ctx);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        fl.gravity = Gravity.BOTTOM;
        frame.setLayoutParams(fl);
        frame.setBackgroundColor(Color.TRANSPARENT);
        return frame;
    }

    /**
     * Returns the view's bounds in screen coordinates, with right and bottom derived from its
     * current size; returns null when the view is null or the lookup throws. Example: a 100x40
     * view at (20, 300) gives Rect(20, 300, 120, 340).
     */
    public static Rect locateView(View view) {
        if(view == null) {
            return null;
        }

        int[] loc_int = new int[2];
        try {
            view.getLocationOnScreen(loc_int);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + view.getWidth();
        location.bottom = location.top + view.getHeight();

        return location;
    }

    /**
     * Measures view at exactly refEditText's current width, with unbounded height, and returns the
     * resulting height. refEditText must already be laid out, since a width of 0 measures view at
     * zero width. The call also replaces view's stored measured size.
     */
    public static int getMeasuredHeight(View view, View refEditText) {
        view.measure(View.MeasureSpec.makeMeasureSpec(refEditText.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int menuHeight = view.getMeasuredHeight();
        return menuHeight;
    }

    public static int getPixelFromDimen(Context ctx, int id) {
        return ctx.getResources().getDimensionPixelOffset(id);
    }

    /**
     * The density is cast to int before multiplying, so a density of 2.75 acts as 2 and 10 dp
     * gives 20 pixels; dpToPixel keeps the fraction and rounds.
     */
    public static int convertDPToPixelValue(Context ctx, int dpvalue) {
        return dpvalue * (int) ctx.getResources().getDisplayMetrics().density;
    }

    public static void showKeyboard(Context ctx ,View view){
        if(ctx==null || view==null){
            return;
        }

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * tgvApp may be null, in which case only the input method is asked to hide the keyboard.
     */
    public static void hideKeyboard(Context ctx ,TGVApp tgvApp, View view){
        if(ctx==null || view==null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if(tgvApp != null){
            tgvApp.keyboardVisible(true, false);
        }
    }

    /**
     * Returns an empty string for a null Uri.
     */
    public static String getFileNameFromUri(Uri uri){
        if(uri!=null){
             return  uri.getLastPathSegment();
        }
        return  "";

    }

    /**
     * Returns false only for Word, Excel, Powerpoint and Pdf; every other type is treated as
     * view-only. A null type throws NullPointerException from the switch.
     */
    public static boolean isViewOnlyFileType(UE2FileType fileType) {
        switch (fileType) {
            case Word:
            case Excel:
            case Powerpoint:
            case Pdf: {
                return false;
            }
            default:
                return true;
        }
    }

    /**
     * The array is cached and reloaded when a call passes a different type than the cached one.
     * Types other than Word and Excel get the Word list.
     */
    public static int[] getTextBackgroundColorList(Context ctx, UE2FileType ftype) {
        if (listTextBackgroundColor == null || listTextBackgroundColorType != ftype) {
            int resourceId = R.array.swrx_word_txt_bg_color_list;
            switch (ftype) {
                case Word:
                    resourceId = R.array.swrx_word_txt_bg_color_list;
                    break;

                case Excel:
                    resourceId = R.array.swrx_excel_txt_bg_color_list;
                    break;
            }
            listTextBackgroundColor = ctx.getResources().getIntArray(resourceId);
            listTextBackgroundColorType = ftype;
        }
        // The cached array itself is returned, so a caller that writes into it changes what later
        // callers receive.
        return listTextBackgroundColor;
    }


    public static int[] getFontColorList(Context ctx) {
        // Loaded once and never reloaded, even when later calls pass a different Context.
        if (listFontColor == null) {
            int resourceId = R.array.swrx_font_color_list;
            listFontColor = ctx.getResources().getIntArray(resourceId);
        }
        return listFontColor;
    }

    /**
     * Builds "1" through "72" once, in ascending numeric order, and returns the same list on every
     * call.
     */
    public static ArrayList<String> getFontSizeList() {

        if (listFontSize == null) {

            listFontSize = new ArrayList<String>();

            int size = 72;
            for (int i = 1; i <= size; i++) {
                listFontSize.add("" + i);
            }
        }
        return listFontSize;
    }

    /**
     * Loads each asset path at most once. The lock covers both the check and the insert, so two
     * threads cannot both create the same typeface. If createFromAsset throws, nothing is cached.
     */
    public static Typeface getCustomTypeface(Context context, String fontNameWithPath) {
        synchronized (cache) {
            if (!cache.containsKey(fontNameWithPath)) {
                Typeface t = Typeface.createFromAsset(context.getAssets(), fontNameWithPath);
                cache.put(fontNameWithPath, t);
            }
            return cache.get(fontNameWithPath);
        }
    }

    /**
     * Only the xlarge size bucket counts as a tablet; a device in the large bucket returns false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration()
                .screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Returns false only in landscape for Word, Excel, Powerpoint or Pdf. Any null argument, any
     * other type or any other orientation returns true.
     */
    public static boolean isShowAppHeader(Context ctx, UE2FileType documentType, Configuration configuration) {

        if(ctx!=null && documentType!=null && configuration!=null) {
            if(configuration.orientation== Configuration.ORIENTATION_LANDSCAPE) {
                switch (documentType) {
                    case Word:
                    case Excel:
                    case Powerpoint:
                    case Pdf: {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static GradientDrawable getRoundedCornerImage(Context ctx,int imageColor){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(imageColor);
        gradientDrawable.setCornerRadius(ctx.getResources().getDimension(R.dimen.dp_2));
        return gradientDrawable;
    }

    public static int getScreenWidth() {
        // Uses the system Resources rather than a Context, giving the full display width in pixels
        // for the current orientation.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Drops the alpha byte and prints six uppercase hex digits: 0x80FF0000 gives "#FF0000" and
     * 0xFF00000A gives "#00000A".
     */
    public static  String getColorHex(int color) {
        return  String.format("#%06X", 0xffffff & color);
    }

    /**
     * Sentinel color that the background, fill and outline builders turn into "transparent". The
     * match is exact and case-sensitive, and the field is mutable, so reassigning it changes all
     * three builders.
     */
    public static  String OVERFLOW_TRANSPARENT_COLOR_STRING = "#f8ffff";

    /**
     * Builds a "key:value" fragment with no trailing separator. The fill, line and opacity
     * variants below produce the keys that ShapeInfoParser reads back.
     */
    public static  String getColorString(String color) {

        return "color:" + color;
    }

    public static  String getBackgroundColorString(String color) {

        return "background-color:" + (color.equals(OVERFLOW_TRANSPARENT_COLOR_STRING) ? "transparent" : color);
    }

    public static  String getFillColorString(String color) {

        return "fill-color:" + (color.equals(OVERFLOW_TRANSPARENT_COLOR_STRING) ? "transparent" : color);
    }

    public static  String getOutlineColorString(String color) {

        return "line-color:" + (color.equals(OVERFLOW_TRANSPARENT_COLOR_STRING) ? "transparent" : color)  ;
    }

    /**
     * Example: 40 gives "line-opacity:40%".
     */
    public static  String getOutlineColorOpacityString(int opacity) {

        return "line-opacity:" + opacity + "%"  ;
    }

    public static  String getFillColorOpacityString(int opacity) {

        return "fill-opacity:" + opacity + "%"  ;
    }

    /**
     * The float serves as both the corner radius and the gradient radius, in pixels; the fill is
     * textBgColor darkened by calculateSearchBarColor.
     */
    public static GradientDrawable getSearchViewBackground(float id,int textBgColor)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(id);
        gradientDrawable.setGradientRadius(id);
        gradientDrawable.setColor(calculateSearchBarColor(textBgColor));
        return gradientDrawable;
    }

    /**
     * Scales each channel by 1 - 30/255 (about 0.882), rounds the result and forces full opacity.
     * White becomes 225 per channel, #E1E1E1, whatever the input alpha.
     */
    private static int calculateSearchBarColor(int textBgColor)
    {
        float alphaFactor = 1 - (30.0f/0xff);
        int red = (int)((Color.red(textBgColor)*alphaFactor) + 0.5);
        int green = (int)((Color.green(textBgColor)*alphaFactor) + 0.5);
        int blue = (int)((Color.blue(textBgColor)*alphaFactor) + 0.5);
        int outputColor = Color.argb(0xff,red, green, blue);
        return outputColor;
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 5 dp gives 14 and 18 dp gives 50.
     */
    public static int dpToPixel(Context ctx,int dpSize) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpSize * scale + 0.5);
    }

    /**
     * Scales only the existing alpha and keeps RGB: opaque red with ratio 0.3 gets alpha
     * round(76.5) = 77.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        int newColor = 0;
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }

    /**
     * True for Word, Excel, Powerpoint and Pdf plus Hangul and Text; a null type throws.
     */
    public static boolean isSearchAllowedFileType(UE2FileType fileType) {
        switch (fileType) {
            case Word:
            case Excel:
            case Powerpoint:
            case Pdf:
            case Hangul:
            case Text:
                return true;
            default:
                return false;
        }
    }
    /**
     * The first matching state set wins, so the empty set must stay last as the fallback; pressed
     * and selected both use selectedColor.
     */
    public static ColorStateList getMenuTextColor(int normalColor, int selectedColor){
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{}  // default text color
        };

        int[] colors = new int[]{
                selectedColor,
                selectedColor,
                normalColor
        };
        ColorStateList list = new ColorStateList(states, colors);
        return list;
    }
    public static Drawable getMenuItemBackGround(int statusColor){
        // Keeps statusColor's RGB at alpha 44 of 255 (about 17%) as the pressed and selected tint;
        // every other state shows opaque white.
        int backgroundColor = Color.argb(44,Color.red(statusColor),Color.green(statusColor),Color.blue(statusColor));
        StateListDrawable statesDrawable = new StateListDrawable();
        // Fades from the pressed or selected tint back to white over the platform's medium
        // animation time.
        statesDrawable.setExitFadeDuration(Resources.getSystem().getInteger(android.R.integer.config_mediumAnimTime));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setColor(Color.WHITE);
        statesDrawable.addState(new int[]{android.R.attr.state_pressed},gradientDrawable);
        statesDrawable.addState(new int[]{android.R.attr.state_selected},gradientDrawable);
        // Added last because StateListDrawable picks the first matching entry, and an empty set
        // matches every state.
        statesDrawable.addState(new int[]{},gradientDrawable1);

        return statesDrawable;
    }
    /**
     * Returns the platform navigation_bar_height dimension only when the device reports neither a
     * permanent menu key nor a hardware back key. It returns 0 otherwise, when the dimension is
     * not found, or on any exception.
     */
    public static  int getNavigationBarHeight(Context context) {
        try {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if(!hasMenuKey && !hasBackKey) {
                //The device has a navigation bar
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    return context.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            Log.e("", "[SecureWrxUtils][getNavigationBarHeight] Exception is: " + e);

        }
        return 0;

    }

    /**
     * Tablets get the large variant of the no-color indicator.
     */
    public static  Drawable getNoColorRectangleDrawable(Context context) {
        int drawableId = R.drawable.swrx_no_color_indicator;
        if (isTablet(context)) {
            drawableId = R.drawable.swrx_no_color_indicator_large;
        }
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * Returns 100 for "none". Otherwise it parses a decimal number, scales it by (n + 327) * 100 /
     * 65536 with integer division, and rounds to the nearest multiple of 5, with a remainder of 2
     * rounding down. Example: "45000" gives 69, remainder 4, so 70; "32768" gives 50. Non-numeric
     * text throws NumberFormatException, and a null argument throws as well.
     */
    public static int getOpacityInPercentage(String opacity) {
        int result = 100;
        if (opacity.equals("none"))
            return result;

        long res_long = Long.parseLong(opacity, 10);
        long percentage = (res_long + 327) * 100 / 65536;
        long rem = percentage % 5;
        // round to the nearest multiple of 5
        if (rem > 2) {
            rem = 5 - rem;
            result = (int) (percentage + rem);
        } else {
            result = (int) (percentage - rem);
        }
        return result;
    }

    /**
     * Built-in families merged into FONT_FAMILIES by onFontFamilyReceived whenever the received
     * string is non-null.
     */
    private static  String FONT_FAMILY_TYPES[] = {
            "Arial",
            "Arial Black",
            "Calibri",
            "Comic Sans MS",
            "Courier New",
            "Georgia",
            "Helvetica",
            "Tahoma",
            "Times New Roman",
            "Verdana"
    };
}
