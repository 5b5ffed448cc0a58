/*
 * Shows advanced browser options and hides rows that policy, kiosk mode or a debug-report flag
 * rule out. It lets the user edit the download folder and send a debug report. The download row
 * opens a dialog whose okay and cancel buttons, cancel event and text edits all route back to this
 * class as listener; the okay path validates the folder before storing it and refreshing the row
 * summary. While the fragment is resumed, preference changes update open tabs where needed and are
 * saved through UserSettingDao. A debug report is sent by a WorkManager job, and its success is
 * reported with a toast.
 */
package net.quaritor.surf.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.common.logging.DebugReportWorker;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.PolicySettings;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.ui.views.CustomTextInputLayout;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.ViewUtility;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import userdao.UserSettingDao;
import surf.tabs.TabManager;
import net.quaritor.surf.ui.views.SecureWebView;

/**
 * <p>Advanced settings: download location, tabs, links, URL suggestions and debug reports.</p>
 */

public class AdvancedSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener,  View.OnClickListener, TextWatcher,
        DialogInterface.OnCancelListener {
    private ThemeColors brandingConfigurationSettings;
    /**
     * Input field of that dialog, read by onClick and marked with errors there.
     */
    private CustomTextInputLayout tilDownloadLocation;
    /**
     * Download location dialog; created by displayDownloadPathPref and dismissed from onClick, so
     * onClick relies on it having been shown first.
     */
    private Dialog dialog;
    private Activity mActivity;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;
    @Inject
    private SessionTimeoutController configurationController;
    @Inject
    private AppSettings appSettings;
    @Inject
    private UserSettingDao userSettingDao;
    @Inject
    private AppHelper appHelper;
    /**
     * Holds the latest debug report dialog; replaced each time that dialog opens.
     */
    private CustomDialog debugReportDialog = null;
    private Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * Left empty; rows come from addPreferencesFromResource in onCreate.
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

    /* Hide preference if policy configured */
    private void hidePreference(String key) {
        // Removal tolerates null, so a key missing from the XML or already removed is ignored.
        Preference preference = findPreference(key);
        if (preference != null) {
            getPreferenceScreen().removePreference(preference);
        }
    }

    /**
     * <p>Initialize and render advanced settings.</p>
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Fields marked @Inject are null until this runs, so it comes before the branding lookup
        // and every other use.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
        addPreferencesFromResource(R.xml.advancedsettings);
        // Runs right after the XML load because it looks up the download_location row to set its
        // summary.
        updateDownloadSummery(IoUtils.getDownloadLocation(mcPreferenceManager));
        SessionState browserSettings = appSettings.getConfig();
        PolicySettings policySettings = browserSettings.getProxyConfig();
        /* Download Location */
        final Preference downloadPath = findPreference("download_location");
        // With isAllowForms set, the download row is removed; otherwise a click handler checks
        // restrictions at click time.
        if (policySettings.isAllowForms())
            getPreferenceScreen().removePreference(downloadPath);
        else {
            final Context activityContext = getActivity();
            downloadPath.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Checks run in order: a policy-set download path blocks editing, then
                    // disabled downloads block it, and only then is the edit dialog shown.
                    if (appHelper.hasValidDownloadPath(browserSettings)) {
                        ViewUtility.showAccessRestrictedDialog(activityContext, getResources().getString(R.string.disable_editing_download_location));
                    } else if (browserSettings.getBrowserConfig().isDownloadsDisabled()) {
                        ViewUtility.showAccessRestrictedDialog(activityContext, getResources().getString(R.string.downloadrestrictedforpath));
                    } else {
                        displayDownloadPathPref(activityContext);
                    }
                    // Returning false leaves default click handling to the preference.
                    return false;
                }
            });
        }

        /* Auto open download files */
        if (policySettings.isSaveHistory())
            hidePreference("auto_open_downloaded_files");

        // Kiosk mode hides all three rows whatever the policy says; outside kiosk mode each row
        // has its own policy flag.
        if (browserSettings.getBrowserConfig().isKioskModeEnabled()) {
            hidePreference("restore_tabs");
            hidePreference("open_links");
            hidePreference("url_suggestions");

        } else {
            if (policySettings.isCacheEnabled())
                hidePreference("restore_tabs");
            if (policySettings.isAllowDownloads())
                hidePreference("open_links");
            if (policySettings.isSavePasswords())
                hidePreference("url_suggestions");
        }
        // The debug report row is kept only when ENABLESENDDEVICEREPORT is true, with false
        // assumed when it is unset.
        if (mcPreferenceManager.getBoolean("ENABLESENDDEVICEREPORT", false)) {
            Preference debugReports = findPreference("generate_debug_report");
            debugReports.setOnPreferenceClickListener(preference -> {
                showGenerateDebugReportDialog();
                return false;
            });
        } else {
            hidePreference("generate_debug_report");
        }
    }

    /*send device report using worker job*/
    private void placeJobForSendReport() {
        // Shows the sending toast before enqueueing, so the user gets feedback even if the job
        // runs later.
        ViewUtility.showToastOnMainThread(requireActivity(), getString(R.string.sending));
        WorkManager workManager = WorkManager.getInstance(requireActivity());
        // A one-time request runs DebugReportWorker once; WorkManager decides when.
        WorkRequest request = new OneTimeWorkRequest.Builder(DebugReportWorker.class).build();
        workManager.enqueue(request);
        // Observes the job by id, tied to the view lifecycle, so updates stop when the view is
        // destroyed. Only SUCCEEDED shows a toast; every other state shows nothing.
        workManager.getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if ((workInfo != null) && (workInfo.getState() == WorkInfo.State.SUCCEEDED)) {
                    ViewUtility.showToastOnMainThread(requireActivity(), getString(R.string.debug_report_sent_successfully));
                }
            }
        });
    }

    /*Show custom dialog for debug reports*/
    private void showGenerateDebugReportDialog() {
        // The dialog's callback ignores the text it receives and just schedules the report job.
        debugReportDialog = new CustomDialog(getActivity(), text -> placeJobForSendReport());
        debugReportDialog.show();
        debugReportDialog.setPositiveButtonText(getString(R.string.send));
        debugReportDialog.showDialog(R.drawable.ic_icon_info, getString(R.string.generate_debug_report), getString(R.string.generate_debug_report_message));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters in onPause to match onResume, so changes are handled only while the fragment
        // is in front.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * On Preference change listener to update preference change related options
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The new value is pushed into each open tab that has a view, via updateMultiWindow, and
        // then saved as text.
        if ("open_links".equals(key)) {
            for (int i = 0; i < TabManager.getTabCount(); i++) {
                if (TabManager.getTabView(i) != null) {
                    ((SecureWebView) TabManager.getTabView(i)).updateMultiWindow(sharedPreferences.getBoolean(key, false));
                }
            }
            // Defaults differ per key: true for open_links and url_suggestions, false for
            // restore_tabs and auto_open_downloaded_files.
            userSettingDao.saveCurrentUserSetting("open_links", Boolean.toString(sharedPreferences.getBoolean("open_links", true)));
        } else if ("restore_tabs".equals(key)) {
            userSettingDao.saveCurrentUserSetting("restore_tabs", Boolean.toString(sharedPreferences.getBoolean("restore_tabs", false)));
        } else if ("auto_open_downloaded_files".equals(key)) {
            userSettingDao.saveCurrentUserSetting("auto_open_downloaded_files", Boolean.toString(sharedPreferences.getBoolean("auto_open_downloaded_files", false)));
        } else if ("url_suggestions".equals(key)) {
            userSettingDao.saveCurrentUserSetting("url_suggestions", Boolean.toString(sharedPreferences.getBoolean("url_suggestions", true)));
        } else if ("download_location".equals(key)) {
            // When the key is unset, the default folder path with the saved count appended is
            // stored.
            userSettingDao.saveCurrentUserSetting("download_location", sharedPreferences.getString("download_location", IoUtils.getDefaultFolderPath() + BrowserGlobals.getSavedCount()));
        }

    }

    /**
     * <p>Update the Download location summary to display the current preference set.</p>
     *
     * @param path current download location.
     */
    private void updateDownloadSummery(String path) {
        // Expects the download_location row to be present. It is called in onCreate before any
        // removal and from the dialog opened from that row.
        Preference downloadPath = findPreference("download_location");
        downloadPath.setSummary(path);
    }

    /**
     * <p>place download path preference value with preference-edittext layout.</p>
     *
     * @param context
     */
    private void displayDownloadPathPref(Context context) {
        // Replaces the dialog field, so onClick always acts on the most recently opened dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_download_location);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlEditPrefLayoutMain_1001);
        /* Set elevation for layout */
        linearLayout.setElevation(ViewUtility.dpToPx(context, 3));
        // Cancelling the dialog, e.g. with back, restarts the idle timer through onCancel.
        dialog.setOnCancelListener(this);
        dialog.show();
        ViewUtility.resizeDialog(context, dialog);
        TextView titleText = dialog.findViewById(R.id.longPressUrlTxt_100009);
        titleText.setText(getResources().getString(R.string.download_location));
        ImageView imageView = dialog.findViewById(R.id.longPressImage_100009);
        imageView.setImageResource(R.drawable.ic_icon_download);
        imageView.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
        tilDownloadLocation = dialog.findViewById(R.id.tilDownloadLocation);
        tilDownloadLocation.setFloatingTextColor(ContextCompat.getColor(mActivity, R.color.floating_text_color));
        tilDownloadLocation.setHintTextColor(ContextCompat.getColor(mActivity, R.color.bottom_line_color));
        tilDownloadLocation.setBottomLineColor(ContextCompat.getColor(mActivity, R.color.bottom_line_color));
        // Prefills the field with the stored location, so the user edits the current value.
        tilDownloadLocation.setText(IoUtils.getDownloadLocation(mcPreferenceManager));
        TextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        TextView okayButton = dialog.findViewById(R.id.okay_btn);
        cancelButton.setOnClickListener(this);
        okayButton.setOnClickListener(this);
        okayButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
        // Each keystroke reaches onTextChanged, which restarts the idle timer.
        tilDownloadLocation.addTextChangedListener(this);
        ViewUtility.disableViewIfRestricted(tilDownloadLocation.getEditText(), appSettings);
    }

    @Override
    public void onClick(View v) {
        // Both buttons of the download dialog share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.cancel_btn:
                dialog.dismiss();
                resetTimer();
                break;
            case R.id.okay_btn:
                // Surrounding spaces are trimmed first, so an input of only spaces counts as
                // empty.
                CharSequence charSequence = tilDownloadLocation.getMainText().trim();
                // An empty or invalid entry leaves the dialog open with an error on the field.
                // Only a path that passes validatePath is stored and closes the dialog.
                if (charSequence.length() == 0) {
                    tilDownloadLocation.setError(getString(R.string.valid_path));
                } else if (validatePath(charSequence.toString())) {
                    // Stores the trimmed text, not the raw input.
                    mcPreferenceManager.putString2("download_location", charSequence.toString());
                    updateDownloadSummery(charSequence.toString());
                    dialog.dismiss();
                    dialog.dismiss();
                    resetTimer();
                } else {
                    tilDownloadLocation.setError(getString(R.string.valid_path));
                }
                break;
        }
    }

    /**
     * check if the entered path is valid or not
     *
     * @param path entered download path
     * @return {@code true} if path is valid {@link net.quaritor.surf.utils.IoUtils} and {@code false} otherwise
     */
    private boolean validatePath(String path) {
        // Rejects null, empty and any path that IoUtils does not report as a writable directory,
        // before the version check.
        if (path == null || "".equals(path) || !IoUtils.isWritableDirectory(path)) {
            return false;
        }

        /* From API level 30, only paths inside the public Downloads directory are accepted */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Example: on API 30 or later, a writable folder outside the public Downloads
            // directory is refused even though it passed the first check.
            return path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        }
        // Below API 30, any writable directory is accepted.
        return true;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the download dialog still counts as user activity.
        resetTimer();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit in the download field counts as activity and restarts the idle timer.
        resetTimer();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
