/*
 * Radio button whose circle tint comes from the theme: the text color when unchecked and the
 * toolbar color when checked, read from the injected AppSettings config or a default ThemeColors
 * when the config is null.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;

public class CustomRadioButton extends AppCompatRadioButton {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomRadioButton(Context context) {
        super(context);
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
        setRadioButtonColor(brandingConfigurationSettings.getTextColor(), brandingConfigurationSettings.getToolbarColor());
    }

    public void setRadioButtonColor(int uncheckedColor, int checkedColor) {
        // The two state sets cover every case, since -state_checked matches only when the view is
        // not checked and state_checked only when it is; a negative attribute id in a state set
        // means that state must be absent. Pressing has no entry of its own, so a pressed button
        // keeps the color of its checked state.
        CompoundButtonCompat.setButtonTintList(this, new ColorStateList(
                new int[][]{
                        new int[]{ -android.R.attr.state_checked }, // unchecked
                        new int[]{ android.R.attr.state_checked } // checked
                },
                new int[]{
                        uncheckedColor,
                        checkedColor
                }
        ));
    }
}
