/*
 * A preference row that, when bound, draws a round badge holding stored text and recolors the
 * standard title and summary views. Every constructor runs the same setup. That setup injects
 * dependencies and picks the color set once. Binding then reads those colors and the text given
 * through setCircleTitle.
 */
package net.quaritor.surf.ui.fragments;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.ui.customwidget.ColorCircleDrawable;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.utils.CommonUtils;

public class SignedInAsPreference extends Preference {
    /**
     * Badge text stays empty until setCircleTitle is called. A change shows only when the row is
     * bound again, because the setter triggers no rebind.
     */
    private String title = "";

    private ThemeColors brandingConfigurationSettings;

    @Inject
    private AppSettings appSettings;

    public SignedInAsPreference(Context context) {
        super(context);
        init();
    }

    public SignedInAsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignedInAsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Injection must run before appSettings is read, or the field would still be null. When there
     * is no config, a default ThemeColors supplies the colors.
     */
    private void init() {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        if (appSettings.getConfig()!= null){
            this.brandingConfigurationSettings = appSettings.getConfig().getHistoryState();
        } else {
            this.brandingConfigurationSettings = new ThemeColors();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The bound layout must hold CustomTextView views with the ids circleTitle, title and
        // summary. The circle gets the toolbar color, the title gets the tab bar color and the
        // summary gets the icon color.
        View view = holder.itemView;
        CustomTextView circle = view.findViewById(R.id.circleTitle);
        circle.setBackground(new ColorCircleDrawable(brandingConfigurationSettings.getToolbarColor()));
        circle.setText(title);
        circle.setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-SemiBold.ttf"));
        CustomTextView titleView = view.findViewById(android.R.id.title );
        CustomTextView summaryView = view.findViewById(android.R.id.summary);
        titleView.setTextColor(brandingConfigurationSettings.getTabBarColor());
        summaryView.setTextColor(brandingConfigurationSettings.getIconColor());
        titleView.setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-SemiBold.ttf"));
        summaryView.setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-Regular.ttf"));
        super.onBindViewHolder(holder);
    }

    public void setCircleTitle(String title) {
        this.title = title;
    }
}
