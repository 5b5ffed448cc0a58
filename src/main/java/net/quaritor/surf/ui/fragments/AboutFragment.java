package net.quaritor.surf.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Calendar;

import callbacks.SettingsCallbacks;
import net.quaritor.surf.R;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.ViewUtility;

/**
 * <p>Displays the application version and copyright.</p>
 */

public class AboutFragment extends PreferenceFragmentCompat {

    /**
     * <p>Get current year, to display with copyright.</p>
     */
    private String getCurrentYear() {
        // Uses a calendar for the default time zone, so the year follows the device clock and time
        // zone.
        return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * <p>Initialize and render about settings.</p>
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls, which return rows defined in this XML.
        addPreferencesFromResource(R.xml.about);

        /* refresh the settings screen */
        ((SettingsCallbacks) getActivity()).updateScreen();

        Preference version = findPreference("ApplicationVersion");
        Preference copyright = findPreference("Copyright");
        Context context = BrowserGlobals.getCurrentContext();
        version.setSummary(ViewUtility.getAppVersionName(context));
        String copyrights = context.getResources().getString(R.string.copyright_message).replace("%", getCurrentYear());
        copyright.setSummary(copyrights);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }
}
