/*
 * Shows accessibility options and keeps them in step with open tabs and the per-user settings
 * store. onCreate injects dependencies, loads the XML and removes rows that app policy or kiosk
 * mode rule out. The text scaling row opens a dialog whose seek bar edits the shared progress
 * field. While the fragment is resumed it listens to its shared preferences, and for each handled
 * key it updates every tab's web view or the activity and saves the value through UserSettingDao.
 * The idle session timer is restarted on each dialog button and on each seek bar move.
 */
package net.quaritor.surf.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.inject.Inject;

import callbacks.SettingsCallbacks;
import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.PolicySettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;
import surf.tabs.TabManager;
import userdao.UserSettingDao;

/**
 * <p>Accessibility settings: text scaling, full screen and header/footer options.</p>
 */

public class AccessibilitySettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Seek bar maximum; with the 50 offset the chosen scale spans 50% to 200%.
     */
    public static final int MAX_PROGRESS = 150;
    private static final int DIVIDE_BY_EIGHT = 8;
    /**
     * Offset between seek bar position and percentage: position 0 is 50% and position 50 is 100%.
     */
    private static final int FIFTY_PROGRESS = 50;
    /**
     * Current scale in percent. It is set when the dialog opens and on each seek bar move, and
     * only the okay button writes it out.
     */
    private int progress;
    /**
     * Views of the currently open dialog; reassigned each time it opens and updated by
     * SeekBarChanged.
     */
    private TextView textScalingTV, progressTextView;
    private ThemeColors brandingConfigurationSettings;
    private Context mActivityContext;


    private SharedPreferences sharedPreferences;
    @Inject
    private UserSettingDao userSettingDao;
    @Inject
    private SessionTimeoutController configurationController;
    @Inject
    private AppSettings mAppSettings;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;

    /**
     * Left empty; the preference tree is built in onCreate through addPreferencesFromResource.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * <p>Reset the idle timer on the device.</p>
     */
    private void resetTimer() {
        configurationController.restartSessionTimerIfEnabled();
    }

    /**
     * <p>Persist text scaling value.</p>
     * <p>Display text scaling seekbar.</p>
     */
    private void displayTextScalingSeekBar(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.seekbar_text_scalling_layout);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlTextScalingLayoutMain_1001);
        /* Set elevation for layout */
        linearLayout.setElevation(ViewUtility.dpToPx(context, 3));
        dialog.show();
        ViewUtility.resizeDialog(context, dialog);
        TextView getTextScalingText = dialog.findViewById(R.id.longPressUrlTxt_100009);
        getTextScalingText.setText(getResources().getString(R.string.dialog_text_scaling));
        ImageView getProductImage = dialog.findViewById(R.id.longPressImage_100009);
        getProductImage.setImageResource(R.drawable.ic_icon_settings);
        getProductImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
        final SeekBar seekBarForTextScaling = dialog.findViewById(R.id.seekBarForScaling);
        seekBarForTextScaling.setMax(MAX_PROGRESS);
        textScalingTV = dialog.findViewById(R.id.textScalingTV);
        progressTextView = dialog.findViewById(R.id.progressTextView);
        TextView okay = dialog.findViewById(R.id.okay_btn);
        okay.setTextColor(brandingConfigurationSettings.getToolbarColor());
        TextView cancel = dialog.findViewById(R.id.cancel_btn);
        // Reloads the stored scale on every open, so a value dragged to and then cancelled is
        // discarded.
        progress = SurfFileUtils.getTextScale(mcPreferenceManager);
        final Preference preference = findPreference("text_scaling");
        preference.setSummary(progress + "%");
        // Turns the percentage back into a seek bar position, e.g. a stored 120 gives position 70.
        if (progress == FIFTY_PROGRESS)
            seekBarForTextScaling.setProgress(0);
        else
            seekBarForTextScaling.setProgress(progress - FIFTY_PROGRESS);
        // Integer division gives the sample text size, e.g. 100% gives 12 and 200% gives 25.
        textScalingTV.setTextSize(progress / DIVIDE_BY_EIGHT);
        progressTextView.setText(progress + "%");
        seekBarForTextScaling.setOnSeekBarChangeListener(new SeekBarChanged());
        okay.setOnClickListener(v -> {
            if (seekBarForTextScaling != null) {
                // Persists the percentage as a string under the same key that
                // onSharedPreferenceChanged handles.
                mcPreferenceManager.putString2("text_scaling", String.valueOf(progress));
                updateProgressOfSeekBar(String.valueOf(progress));
                dialog.dismiss();
                resetTimer();
            }
        });
        cancel.setOnClickListener(v -> {
            // Cancel only closes the dialog; the stored scale and the summary stay as they were.
            dialog.dismiss();
            resetTimer();
        });
    }

    /**
     * <p>Remove the full screen preference when requested.</p>
     */
    private void hideFullScreen(boolean runScriptEnabled) {
        // Removes the full_screen row only when asked; false leaves it in place.
        if (runScriptEnabled) {
            Preference preference = findPreference("full_screen");
            getPreferenceScreen().removePreference(preference);
        }
    }

    /**
     * <p>Initialize and render accessibility settings.</p>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Injection must come before any use of the @Inject fields, starting with mAppSettings
        // below.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        mActivityContext = getActivity();
        sharedPreferences = getPreferenceManager().getSharedPreferences();
        // Loads the rows that every later findPreference call looks up.
        addPreferencesFromResource(R.xml.accessibilitysettings);

        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(mAppSettings);
        PolicySettings policySettings = mAppSettings.getConfig().getProxyConfig();
        /*Text Scaling*/
        Preference textScaling = findPreference("text_scaling");
        // With isBlockPopups set, the text scaling row is removed and its dialog cannot be opened.
        if (policySettings.isBlockPopups()) {
            getPreferenceScreen().removePreference(textScaling);
        } else {
            textScaling.setSummary((SurfFileUtils.getTextScale(mcPreferenceManager)) + "%");
            textScaling.setOnPreferenceClickListener(preference -> {
                displayTextScalingSeekBar(mActivityContext);
                return false;
            });
        }

        /*hide footer*/
        Preference hideFullScreen = findPreference("hide_header_footer");

        // Kiosk mode always removes full_screen and retitles the header/footer row; otherwise
        // full_screen is removed only when isRunScripts is set.
        if (mAppSettings.getConfig().getBrowserConfig().isKioskModeEnabled()) {
            hideFullScreen(true);
            hideFullScreen.setTitle(getString(R.string.hide_footer));
        } else
            hideFullScreen(policySettings.isRunScripts());

        // Runs after the kiosk branch, so with isLoadImages set the header/footer row is removed
        // even if it was just retitled.
        if (policySettings.isLoadImages())
            getPreferenceScreen().removePreference(hideFullScreen);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so preference changes are handled only while the fragment is in
        // the foreground.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * To handle the preference changes
     *
     * @param sharedPreferences shared preferences holding the changed value
     * @param key               shared preference key
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reads the scale back from the preference manager and applies it to each open tab,
        // skipping tabs with no view. It then saves the raw string, with 100 as the default.
        if (("text_scaling").equals(key)) {
            int textZoom = (SurfFileUtils.getTextScale(mcPreferenceManager));
            for (int i = 0; i < TabManager.getTabCount(); i++) {
                if (TabManager.getTabView(i) != null) {
                    ((SecureWebView) TabManager.getTabView(i)).updateFontSize(textZoom);
                }
            }
            // Saves the value as the stored string, falling back to 100 when the key is missing.
            userSettingDao.saveCurrentUserSetting("text_scaling", sharedPreferences.getString("text_scaling", "100"));
        } else if ("full_screen".equals(key)) {
            ((SettingsCallbacks) mActivityContext).updateScreen();
            // Saves the flag as text, with false when the key is absent; the activity has already
            // been told to refresh the screen.
            userSettingDao.saveCurrentUserSetting("full_screen", Boolean.toString(sharedPreferences.getBoolean("full_screen", false)));
        } else if ("hide_header_footer".equals(key)) {
            // Header/footer hiding defaults to true when the key is absent.
            userSettingDao.saveCurrentUserSetting("hide_header_footer", Boolean.toString(sharedPreferences.getBoolean("hide_header_footer", true)));
        }

    }

    /*updating seekbar value to summary*/
    private void updateProgressOfSeekBar(String progress) {
        // Called only from the dialog's okay button, which can be reached only when the
        // text_scaling row was kept in onCreate.
        findPreference("text_scaling").setSummary(progress + "%");
    }

    /* text scaling seekbar changes */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progresss, boolean fromUser) {
            // Each drag step counts as activity and restarts the idle timer.
            resetTimer();
            // Example: position 70 gives progress 120, shown as 120% with a sample text size of
            // 15.
            progress = progresss + FIFTY_PROGRESS;
            int textSize = progress / DIVIDE_BY_EIGHT;
            textScalingTV.setTextSize(textSize);
            String progressResult = progress + "%";
            progressTextView.setText(progressResult);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
