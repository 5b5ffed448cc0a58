/*
 * Horizontal progress bar recolored from the theme's toolbar color, resolved through
 * CommonUtils.getBrandingOrDefault after injection. changeProgressColor derives two translucent
 * shades from one color and filters each layer of the progress drawable with them.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

public class CustomHorizontalProgressBar extends ProgressBar {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomHorizontalProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
        changeProgressColor(brandingConfigurationSettings.getToolbarColor());
    }
    public void changeProgressColor(int color) {
        int alpha = getResources().getInteger(R.integer.alpha_50);
        int secondaryColor = ViewUtility.withAlphaPercent(color,alpha);
        int alpha70 = getResources().getInteger(R.integer.alpha_70);
        int primaryColor = ViewUtility.withAlphaPercent(color,alpha70);
        // The progress drawable must be a LayerDrawable with at least three layers, background,
        // secondary progress and progress in that order; otherwise the cast or getDrawable throws.
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        Drawable backgroundDrawable = layerDrawable.getDrawable(0);
        Drawable secondaryProgressDrawable = layerDrawable.getDrawable(1);
        Drawable progressDrawable = layerDrawable.getDrawable(2);
        // Background and secondary progress share the alpha_50 shade, so only the main progress,
        // at alpha_70, stands out from the track.
        backgroundDrawable.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        secondaryProgressDrawable.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        progressDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        // Redraws the bar so the new filters show without waiting for a progress change.
        invalidate();
    }
}
