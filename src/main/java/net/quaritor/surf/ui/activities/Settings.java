/*
 * Hosts the browser's settings screens in one container, swapping between the main, advanced,
 * accessibility and about preference fragments and showing a matching header. settingState records
 * which screen is shown. Back from a sub-screen returns to the main one, and back from the main
 * one finishes with RESULT_OK and a bundle naming the current tab and its URL. The
 * SettingsCallbacks methods switch screens, request a reset and reapply window flags. A reset asks
 * for confirmation in a CustomDialog; on confirmation, policy defaults are written to the user
 * setting store, copied into preferences, and the zoom level is pushed to every open tab.
 */
package net.quaritor.surf.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.preference.PreferenceFragmentCompat;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.PolicySettings;
import net.quaritor.surf.models.ProxyRole;
import net.quaritor.surf.models.SettingsScreen;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.ui.fragments.AboutFragment;
import net.quaritor.surf.ui.fragments.AccessibilitySettingsFragment;
import net.quaritor.surf.ui.fragments.AdvancedSettingsFragment;
import net.quaritor.surf.ui.fragments.SettingsFragment;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.urlfiltering.DialogClickListener;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;
import net.quaritor.surf.storage.AgentPreferenceManager;

import callbacks.SettingsCallbacks;
import tabs.TabsStorage;
import userdao.UserSettingDao;
import surf.tabs.TabManager;

public class Settings extends BaseAppCompatActivity implements SettingsCallbacks, DialogClickListener {

    private Context context;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;
    @Inject
    private UserSettingDao userSettingDao;
    @Inject
    private TabsStorage tabDao;
    @Inject
    private AppHelper appHelper;
    @Inject
    private AppSettings appSettings;
    /**
     * The screen currently shown; SETTINGS means the next back press leaves the activity.
     */
    private SettingsScreen settingState;
    /**
     * The launching intent, reused as the result intent with the resume bundle added.
     */
    private Intent settingInfo;
    /**
     * Tab number from the CurrentTabID extra (default 0), reported back on exit.
     */
    private int currentTabNumber;

    /**
     * Sets up the shared header for the current screen and hides its blue background part. Its
     * back area calls reInitFragment, so tapping it behaves the same as the system back button.
     */
    private void initHeader(String tittle, ProxyRole appMode) {
        View view = ViewUtility.setupPreferenceHeader(this, appSettings, appMode, false);
        ((CustomTextView) view.findViewById(R.id.tvHeaderTitle)).setText(tittle);
        view.findViewById(R.id.rlBlueBgMain).setVisibility(View.GONE);
        View startContainer = view.findViewById(R.id.llHeaderBackMain);
        startContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reInitFragment();
            }
        });

    }

    /**
     * Records the screen first so reInitFragment sees it, then picks the fragment, title and
     * header mode. Any screen not listed, including SETTINGS, gets the main fragment with PRIMARY
     * mode. replace() drops the previous fragment and nothing is added to the back stack, so every
     * back press reaches onBackPressed.
     */
    private void initSettingsFragment(SettingsScreen screen) {
        this.settingState = screen;
        PreferenceFragmentCompat fragment;
        String headerTittle;
        ProxyRole appMode;
        switch (screen) {
            case ADVANCED_SETTINGS:
                fragment = new AdvancedSettingsFragment();
                headerTittle = context.getString(R.string.Advanced);
                appMode = ProxyRole.SECONDARY;
                break;
            case ACCESSIBILITY_SETTINGS:
                fragment = new AccessibilitySettingsFragment();
                headerTittle = context.getString(R.string.Accessibility);
                appMode = ProxyRole.SECONDARY;
                break;
            case ABOUT_SETTINGS:
                fragment = new AboutFragment();
                headerTittle = context.getString(R.string.about);
                appMode = ProxyRole.SECONDARY;
                break;
            default:
                fragment = new SettingsFragment();
                headerTittle = context.getString(R.string.Settings);
                appMode = ProxyRole.PRIMARY;
                break;
        }
        initHeader(headerTittle, appMode);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

    }

    private void reInitFragment() {

        // From the main screen, the result bundle carries TabState 0, the tab number and the
        // stored URL for that tab; for example, tab 2 yields ResumeTabID 2.
        if (settingState == SettingsScreen.SETTINGS) {
            settingInfo.putExtras(setupBundle(0, currentTabNumber, tabDao.getTabUrl(TabManager.getTabId(currentTabNumber))));
            setResult(Activity.RESULT_OK, settingInfo);
            finish();
            callExitTransition();
        } else {
            initSettingsFragment(SettingsScreen.SETTINGS);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        context = this;
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        settingInfo = getIntent();
        currentTabNumber = settingInfo.getIntExtra("CurrentTabID", 0);
        // Always opens on the main screen; settingState is not restored from savedInstanceState.
        initSettingsFragment(SettingsScreen.SETTINGS);
    }

    @Override
    public void updateSettingsContent(SettingsScreen screen) {
        initSettingsFragment(screen);
    }

    @Override
    public void onBackPressed() {
        reInitFragment();
    }

    @Override
    public void resetPreferences() {
        // This activity serves as both context and click listener, so the dialog's button press
        // arrives in dialogClicked.
        CustomDialog customDialog = new CustomDialog(this, this);
        customDialog.show();
        customDialog.showDialog(R.drawable.ic_icon_settings, getResources().getString(R.string.reset_default), getString(R.string.resetmsg));


    }

    /**
     * Stores the policy's default for each listed key in the user setting store, and resetSettings
     * then reads these values back into preferences. A new download location is computed only when
     * the config lacks a valid download path, and HomeLoad is stored as the string "false".
     */
    private void resetSettingInDB() {
        PolicySettings policySettings = appSettings.getConfig().getProxyConfig();
        userSettingDao.saveCurrentUserSetting("text_scaling", policySettings.getZoomLevel());
        userSettingDao.saveCurrentUserSetting("hide_header_footer", policySettings.getDefaultCookies());
        userSettingDao.saveCurrentUserSetting("full_screen", policySettings.getDefaultPopups());
        userSettingDao.saveCurrentUserSetting("restore_tabs", policySettings.getDefaultLocation());
        userSettingDao.saveCurrentUserSetting("open_links", policySettings.getDefaultImages());
        userSettingDao.saveCurrentUserSetting("url_suggestions", policySettings.getDefaultDownloads());
        userSettingDao.saveCurrentUserSetting("auto_open_downloaded_files", policySettings.getDefaultScripts());

        if (!appHelper.hasValidDownloadPath(appSettings.getConfig())) {
            appHelper.updateDownloadLocation(userSettingDao, BrowserGlobals.getSavedCount(), true);
        }

        userSettingDao.saveCurrentUserSetting("HomeLoad", "false");

    }

    private void resetSettings() {
        // Fallback used when the store has no text_scaling value.
        String ZOOM_LEVEL_100 = "100";
        // The store is reset first, so the reads below return the policy defaults rather than the
        // user's old choices.
        resetSettingInDB();
        mcPreferenceManager.putString2("text_scaling", userSettingDao.getStringPref("text_scaling", ZOOM_LEVEL_100));
        // Derived from the text_scaling preference that was just written above.
        int zoomLevel = SurfFileUtils.getTextScale(mcPreferenceManager);
        for (int i = 0; i < TabManager.getTabCount(); i++) {
            // Tabs without a view are skipped. Each remaining view is cast to SecureWebView and
            // gets the new font size with multi-window turned off.
            if (TabManager.getTabView(i) != null) {
                SecureWebView webView = (SecureWebView) TabManager.getTabView(i);
                webView.updateFontSize(zoomLevel);
                webView.updateMultiWindow(false);
            }
        }
        // The second argument of each getBooleanPref is the fallback used when the store lacks
        // that key.
        mcPreferenceManager.putBoolean2("hide_header_footer", userSettingDao.getBooleanPref("hide_header_footer", true));
        mcPreferenceManager.putBoolean2("full_screen", userSettingDao.getBooleanPref("full_screen", false));
        mcPreferenceManager.putBoolean2("restore_tabs", userSettingDao.getBooleanPref("restore_tabs", false));
        mcPreferenceManager.putBoolean2("auto_open_downloaded_files", userSettingDao.getBooleanPref("auto_open_downloaded_files", false));
        mcPreferenceManager.putBoolean2("url_suggestions", userSettingDao.getBooleanPref("url_suggestions", true));
        // Kiosk mode forces open_links off, whatever the stored default is.
        if (appSettings.getConfig().getBrowserConfig().isKioskModeEnabled()) {
            mcPreferenceManager.putBoolean2("open_links", false);
        } else {
            mcPreferenceManager.putBoolean2("open_links", userSettingDao.getBooleanPref("open_links", true));
        }
        // Same condition as in resetSettingInDB; the fallback path is the default folder path
        // followed by the saved count.
        if (!appHelper.hasValidDownloadPath(appSettings.getConfig())) {
            mcPreferenceManager.putString2("download_location", userSettingDao.getStringPref("download_location", IoUtils.getDefaultFolderPath() + BrowserGlobals.getSavedCount()));
        }
        mcPreferenceManager.putBoolean2("HomeLoad", false);
        // Reapplies the secure and fullscreen window flags, since full_screen may have just
        // changed.
        updateScreen();
    }

    /**
     * Packs the resume state that is attached to the result intent on exit.
     */
    private Bundle setupBundle(int tabState, int resumeTabID, String resumeTabURL) {
        Bundle bundle = new Bundle();
        bundle.putInt("TabState", tabState);
        bundle.putInt("ResumeTabID", resumeTabID);
        bundle.putString("ResumeTabUrl", resumeTabURL);
        return bundle;
    }

    @Override
    public void dialogClicked(String btnTitle) {
        resetSettings();
    }

    @Override
    public void updateScreen() {

        // This method sets FLAG_SECURE but never clears it, so once it is applied it stays on for
        // this window.
        if (appSettings.getConfig().getBrowserConfig().isScreenCaptureDisabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Kiosk mode or the full_screen preference turns fullscreen on; otherwise the flag is
        // cleared.
        if (appSettings.getConfig().getBrowserConfig().isKioskModeEnabled() || mcPreferenceManager.getBoolean("full_screen", false)) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(params);
    }
}
