/*
 * Switch whose thumb and track are tinted from the theme's toolbar and text colors, read from the
 * injected AppSettings config or a default ThemeColors when the config is null. setSwitchColor
 * builds one two-entry ColorStateList for each of the two drawables.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;

public class CustomSwitch extends SwitchCompat {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomSwitch(Context context) {
        super(context);
        init();
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        if (appSettings.getConfig() != null) {
            brandingConfigurationSettings = appSettings.getConfig().getHistoryState();
        } else {
            brandingConfigurationSettings = new ThemeColors();
        }
        setSwitchColor(brandingConfigurationSettings.getToolbarColor());
    }

    public void setSwitchColor(int checkedColor) {
        // Alpha 77 of 255 is about 30 percent opacity; for example 0xFF336699 becomes 0x4D336699.
        int uncheckedColor = Color.argb(77, Color.red(checkedColor), Color.green(checkedColor), Color.blue(checkedColor));
        // Thumb color
        Drawable thumbDrawable = getThumbDrawable();
        // The thumb is the given color when checked and white in every other state, since the
        // empty state set matches anything the checked entry did not.
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, Color.WHITE}
        ));

        // Track color
        Drawable trackDrawable = getTrackDrawable();
        // The track uses the 30 percent shade when checked and the theme text color otherwise; it
        // reads brandingConfigurationSettings, so init must set that field before calling this
        // method.
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{uncheckedColor, brandingConfigurationSettings.getTextColor()}
        ));
    }
}
