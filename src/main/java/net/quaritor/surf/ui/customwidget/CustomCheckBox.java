/*
 * Check box whose font comes from a layout attribute and whose box tint comes from the theme
 * colors. init injects AppSettings, falls back to a default ThemeColors when the config is null,
 * applies the attribute font or the regular default, then tints the box with the text color when
 * unchecked and the toolbar color when checked. setCheckBoxIcon is not called by init; it swaps in
 * tinted icon drawables for the two states when a caller asks.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.utils.CommonUtils;

public class CustomCheckBox extends AppCompatCheckBox {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomCheckBox(Context context) {
        super(context);
        // Instances built in code have no attribute set, so init(null) sends them straight to the
        // regular default font.
        init(null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        if (appSettings.getConfig() != null) {
            brandingConfigurationSettings = appSettings.getConfig().getHistoryState();
        } else {
            brandingConfigurationSettings = new ThemeColors();
        }
        if (attrs != null) {
            setCustomFont(attrs);
        } else {
            setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-Regular.ttf"));
        }
        setCheckBoxColor(brandingConfigurationSettings.getTextColor(), brandingConfigurationSettings.getToolbarColor());
    }

    private void setCustomFont(AttributeSet attrs) {
        // Index 0 is the first attribute of the CustomCheckBox styleable and holds a font asset
        // path; a missing or empty value falls back to the regular font.
        TypedArray a = getContext().obtainStyledAttributes(attrs, net.quaritor.surf.R.styleable.CustomCheckBox);
        String customFont = a.getString(0);
        if (!TextUtils.isEmpty(customFont)) {
            setTextFont(CommonUtils.loadTypeface(getContext(), customFont));
        } else {
            setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-Regular.ttf"));
        }
        // The TypedArray is recycled only after the value has been read, since it may not be read
        // once recycled.
        a.recycle();
    }

    public void setCheckBoxColor(int uncheckedColor, int checkedColor) {
        // ColorStateList takes the first matching state set, so checked wins over pressed, an
        // unchecked box being pressed already shows the checked color, and the empty set is the
        // fallback for everything else.
        CompoundButtonCompat.setButtonTintList(this, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked}, // checked
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        checkedColor,
                        checkedColor,
                        uncheckedColor
                }
        ));
    }

    /**
     * A resource id whose drawable resolves to null is skipped, leaving that state without an
     * entry; with both missing the background is an empty StateListDrawable.
     */
    public void setCheckBoxIcon(int uncheckedColor, int checkedColor, int checkedIcon, int unCheckedIcon) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // Checked state drawable
        Drawable checkedDrawableO = AppCompatResources.getDrawable(getContext(), checkedIcon);
        if (checkedDrawableO != null) {
            Drawable drawable = DrawableCompat.wrap(checkedDrawableO);
            // SRC_ATOP paints the color over the icon's opaque pixels only, keeping its
            // transparent areas clear.
            drawable.setColorFilter(checkedColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            stateDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
        }
        // Unchecked state drawable
        Drawable uncheckedDrawableO = AppCompatResources.getDrawable(getContext(), unCheckedIcon);
        if (uncheckedDrawableO != null) {
            Drawable drawable = DrawableCompat.wrap(uncheckedDrawableO);
            drawable.setColorFilter(uncheckedColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            stateDrawable.addState(new int[]{}, drawable);
        }
        // Set the state drawable as the background for the CheckBox
        setBackgroundDrawable(stateDrawable);

    }

    public void setTextFont(Typeface typeface) {
        setTypeface(typeface);
    }
}
