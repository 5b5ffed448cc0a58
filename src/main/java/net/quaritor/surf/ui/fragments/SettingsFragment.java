/*
 * Builds the settings screen from R.xml.settings, then removes or wires entries based on the
 * injected configuration. The signed-in row shows the proxy hostname and disappears when there is
 * none. The Accessibility, Advanced and Reset entries are removed whenever their policy flag is
 * true. Every remaining click is forwarded to the host activity, which must implement
 * SettingsCallbacks.
 */
package net.quaritor.surf.ui.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.inject.Inject;

import callbacks.SettingsCallbacks;
import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.PolicySettings;
import net.quaritor.surf.models.SettingsScreen;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Inject
    private AppSettings appSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because appSettings is read right after the preferences are
        // inflated.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        addPreferencesFromResource(R.xml.settings);
        ((SettingsCallbacks) getActivity()).updateScreen();
        SignedInAsPreference signedInAsPreference = (SignedInAsPreference) findPreference("SignedInAs");
        // A null or empty hostname removes the signed-in row, which also ensures that charAt(0)
        // below is only reached for non-empty text.
        if (appSettings.getConfig().getProxyDetails().getHostname() == null
                || appSettings.getConfig().getProxyDetails().getHostname().isEmpty()) {
            getPreferenceScreen().removePreference(signedInAsPreference);
        } else {
            String signedInAs = appSettings.getConfig().getProxyDetails().getHostname();
            signedInAsPreference.setSummary(signedInAs);
            // The circle shows the hostname's first character upper-cased; for example "abc" gives
            // "A".
            String circleTitle = String.valueOf(signedInAs.charAt(0)).toUpperCase();
            signedInAsPreference.setCircleTitle(circleTitle);
        }
        PolicySettings managedItemSettings = appSettings.getConfig().getProxyConfig();

        Preference accessibilityPreference = findPreference("Accessibility");
        // A true flag removes the entry entirely; otherwise a click asks the host to switch to
        // that settings page.
        if (managedItemSettings.isAllowCookies()) {
            getPreferenceScreen().removePreference(accessibilityPreference);
        } else {
            accessibilityPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((SettingsCallbacks) getActivity()).updateSettingsContent(SettingsScreen.ACCESSIBILITY_SETTINGS);
                    // Returning false leaves the click unconsumed, so the preference's default
                    // handling still runs.
                    return false;
                }
            });
        }

        Preference advancedPreference = findPreference("Advanced");
        if (managedItemSettings.isShareLocation()) {
            getPreferenceScreen().removePreference(advancedPreference);
        } else {
            advancedPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((SettingsCallbacks) getActivity()).updateSettingsContent(SettingsScreen.ADVANCED_SETTINGS);
                    return false;
                }
            });
        }

        // The About entry is never removed and always navigates through the host.
        Preference aboutPreference = findPreference("about");
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((SettingsCallbacks) getActivity()).updateSettingsContent(SettingsScreen.ABOUT_SETTINGS);
                return false;
            }
        });

        Preference resetDefaultPreference = findPreference("reset_default");
        if (managedItemSettings.isAllowPlugins()) {
            getPreferenceScreen().removePreference(resetDefaultPreference);
        } else {
            resetDefaultPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((SettingsCallbacks) getActivity()).resetPreferences();
                    return false;
                }
            });
        }
    }

    /**
     * Left empty because the preferences are already added in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
