/*
 * Seek bar tinted with the theme's toolbar color: the track gets a translucent version, the filled
 * progress and the thumb get the full color. The ThemeColors come from the injected AppSettings
 * config or a default instance when the config is null. Thumb tinting picks its filter API by
 * platform level, using BlendModeFilters on API 29 and higher.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;

public class CustomSeekBar extends AppCompatSeekBar {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
        changeSeekBarColor(brandingConfigurationSettings.getToolbarColor());
        changeSeekBarThumbColor(brandingConfigurationSettings.getToolbarColor());
    }

    public void changeSeekBarColor(int color) {
        // 135 of 255 is about 53 percent opacity; for example 0xFF336699 becomes 0x87336699,
        // replacing any alpha the input had.
        int alpha = 135; // Transparency value (0-255)
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int translucentColor = Color.argb(alpha, red, green, blue); // Translucent color
        // The progress drawable must be a LayerDrawable whose layer 0 is the track and layer 1 the
        // progress; otherwise the cast or getDrawable throws.
        LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
        Drawable backgroundDrawable = progressDrawable.getDrawable(0);
        Drawable progressDrawableInner = progressDrawable.getDrawable(1);

        // Apply the colors to the SeekBar
        backgroundDrawable.setColorFilter(translucentColor, android.graphics.PorterDuff.Mode.SRC_IN);
        progressDrawableInner.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public void changeSeekBarThumbColor(int color) {
        // Check if the device is running API level 29 (Android 10) or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Get the thumb drawable and set the color filter
            Drawable thumbDrawable = getThumb();
            WarmUpHelper.warmUp();
            // BlendModeColorFilter exists only from API 29, so the call to BlendModeFilters stays
            // inside this version check.
            thumbDrawable.setColorFilter(BlendModeFilters.createBlendModeFilter(color, BlendMode.SRC_IN));
        } else {
            // For older devices, use android.graphics.PorterDuff
            Drawable thumbDrawable = getThumb();
            // Below API 29 the PorterDuff overload of setColorFilter gives the same SRC_IN tint.
            thumbDrawable.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }
}
