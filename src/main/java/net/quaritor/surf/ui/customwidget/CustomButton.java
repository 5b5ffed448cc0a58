/*
 * Button styled from the injected theme colors. init injects AppSettings, takes ThemeColors from
 * its config or a default instance when the config is null, then builds the background from the
 * toolbar color, loads the semi-bold font and raises the button. setBackground makes a two-state
 * drawable whose pressed state is the color with the alpha_90 resource applied and whose normal
 * state is the raw color.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

public class CustomButton extends AppCompatButton {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomButton(Context context) {
        super(context);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // appSettings stays null until injectMembers fills it, so injection must come before the
        // config read below.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        if (appSettings.getConfig() != null) {
            brandingConfigurationSettings = appSettings.getConfig().getHistoryState();
        } else {
            brandingConfigurationSettings = new ThemeColors();
        }
        setBackground(brandingConfigurationSettings.getToolbarColor(), context);
        setCustomTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-SemiBold.ttf"));
        // setElevation takes pixels, so the shadow depth is 5 px at every screen density.
        setElevation(5);
    }

    public void setBackground(int backgroundColor, Context context) {
        int alpha = getResources().getInteger(R.integer.alpha_90);
        int sentColor = ViewUtility.withAlphaPercent(backgroundColor, alpha);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Leaving the pressed state fades over the platform's medium animation time instead of
        // snapping back.
        stateListDrawable.setExitFadeDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        GradientDrawable pressedState = new GradientDrawable();
        pressedState.setShape(GradientDrawable.RECTANGLE);
        pressedState.setCornerRadius(ViewUtility.dpToPx(context, 3));
        pressedState.setGradientRadius(ViewUtility.dpToPx(context, 3));
        pressedState.setColor(sentColor);
        GradientDrawable normalState = new GradientDrawable();
        normalState.setShape(GradientDrawable.RECTANGLE);
        normalState.setCornerRadius(ViewUtility.dpToPx(context, 3));
        normalState.setGradientRadius(ViewUtility.dpToPx(context, 3));
        normalState.setColor(backgroundColor);
        // The first entry whose state set matches wins, and the empty set matches every state, so
        // the pressed entry must be added first or it would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedState);
        stateListDrawable.addState(new int[]{}, normalState);
        setBackgroundDrawable(stateListDrawable);
    }

    public void setCustomTextColor(int selectedTab) {
        setTextColor(selectedTab);
    }

    public void setCustomTextFont(Typeface typeface) {
        setTypeface(typeface);
    }
}
