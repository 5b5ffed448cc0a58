/*
 * Floating action button colored from the injected theme: the fill uses the toolbar color and the
 * ripple uses the text color made slightly translucent. The ThemeColors come from the AppSettings
 * config, or a default instance when the config is null.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;

public class CustomFloatingActionButton extends FloatingActionButton {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomFloatingActionButton(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        if (appSettings.getConfig() != null) {
            brandingConfigurationSettings = appSettings.getConfig().getHistoryState();
        } else {
            brandingConfigurationSettings = new ThemeColors();
        }
        changeFabColor(brandingConfigurationSettings.getToolbarColor());
        changeRippleColor(brandingConfigurationSettings.getTextColor());
    }

    public void changeFabColor(int color) {
        // ColorStateList.valueOf yields one color for every state, so the fill does not change
        // when pressed or disabled.
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void changeRippleColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = 230;  // Transparency change
        // The input's own alpha is dropped and replaced with 230 of 255, about 90 percent opacity;
        // for example 0xFF2196F3 becomes 0xE62196F3.
        setRippleColor(ColorStateList.valueOf(Color.argb(alpha, red, green, blue)));
    }
}
