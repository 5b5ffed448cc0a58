/*
 * Circular progress spinner tinted with the theme's toolbar color, taken from the injected
 * AppSettings config or a default ThemeColors when the config is null.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;

public class CustomCircularProgressBar extends ProgressBar {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomCircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
        changeProgressColor(brandingConfigurationSettings.getToolbarColor());
    }

    public void changeProgressColor(int color) {
        // SRC_IN keeps the drawable's alpha as a mask and replaces its color, so the spinner shape
        // stays and only the hue changes; only the indeterminate drawable is tinted, not the
        // determinate progress drawable.
        getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }
}
