/*
 * Preference row whose title and summary take colors and fonts from the theme: init resolves
 * ThemeColors once from the injected AppSettings config, or a default when the config is null, and
 * each onBindViewHolder call restyles the recycled row view.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.utils.CommonUtils;

public class CustomPreference extends Preference {
    @Inject
    private AppSettings appSettings;
    private ThemeColors brandingConfigurationSettings;

    public CustomPreference(Context context) {
        super(context);
        init();
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // The row layout must use CustomTextView for both title and summary; a plain TextView
        // makes these assignments throw ClassCastException, and a missing view gives null so the
        // next lines throw.
        CustomTextView title = view.findViewById(android.R.id.title);
        CustomTextView summarytext = view.findViewById(android.R.id.summary);
        title.setTextColor(brandingConfigurationSettings.getTabBarColor());
        summarytext.setTextColor(brandingConfigurationSettings.getIconColor());
        title.setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-SemiBold.ttf"));
        summarytext.setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-Regular.ttf"));
        // The base binding runs after the styling, so the title and summary text go into views
        // that already carry the theme colors and fonts.
        super.onBindViewHolder(holder);
    }
}
