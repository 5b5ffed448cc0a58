/*
 * Switch preference row styled like the plain preference rows: theme colors are resolved once at
 * construction from the injected AppSettings config, falling back to a default ThemeColors when
 * the config is null, and every bind restyles the title and summary of the recycled row. The title
 * takes the tab bar color with the semi-bold font, the summary the icon color with the regular
 * font.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.utils.CommonUtils;

public class CustomSwitchPrefernce extends SwitchPreferenceCompat {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomSwitchPrefernce(Context context) {
        super(context);
        init();
    }

    public CustomSwitchPrefernce(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwitchPrefernce(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomSwitchPrefernce(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        if (appSettings.getConfig() != null) {
            brandingConfigurationSettings = appSettings.getConfig().getHistoryState();
        } else {
            brandingConfigurationSettings = new ThemeColors();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View view = holder.itemView;
        // Both views must be CustomTextView in the row layout, or the assignment throws
        // ClassCastException; if either id is absent, findViewById returns null and the calls
        // below throw.
        CustomTextView title = view.findViewById(android.R.id.title);
        CustomTextView summarytext = view.findViewById(android.R.id.summary);
        title.setTextColor(brandingConfigurationSettings.getTabBarColor());
        summarytext.setTextColor(brandingConfigurationSettings.getIconColor());
        title.setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-SemiBold.ttf"));
        summarytext.setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-Regular.ttf"));
        // The styling is applied before super binds the row, which then fills in the text and the
        // switch.
        super.onBindViewHolder(holder);
    }
}
