/*
 * Runs the app's launch screen: it applies the stored branding, reads any deep link, and then
 * drives a chain of callbacks that ends in the browser, a login screen or an error panel. The
 * chain runs onResume to readConfiguration, the startup tasks and their completion listener, then
 * updateLoginStatus, validateEnrollment, the network check, device authentication, a one-second
 * delayed startBrowser and finally startNextActivity. isActivityResumed gates every asynchronous
 * step, so work that finishes after onStop does nothing. isSplashCompleted must be set before
 * handing over to another screen for a result, because onPause otherwise clears the settings and
 * finishes.
 */
package net.quaritor.surf.ui.activities;

import callbacks.CompletionListener;

import analytics2.AnalyticsManager;
import analytics2.XsightEventListener;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import bookmarks.BookmarkDao;

import com.google.inject.Inject;
import com.google.inject.Injector;

import download.dao.ContentDownloadDao;

import device.DeviceInfo;

import app.history.HistoryStore;

import app.net.NetworkException;

import app.auth.LoginSettings;
import app.auth.UserDetail;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.List;

import kotlin.Unit;

import net.quaritor.surf.R;
import net.quaritor.surf.common.AppState;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.controller.ProxyPolicy;
import net.quaritor.surf.controller.ProxyPolicyImpl;
import net.quaritor.surf.downloadmanger.FileMigrator;
import net.quaritor.surf.guice.InjectingViewModelFactory;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.AccessTokenManager;
import net.quaritor.surf.managers.FeatureToggleManager;
import net.quaritor.surf.managers.StartupTaskController;
import net.quaritor.surf.managers.UserDetailManager;
import net.quaritor.surf.models.PageStat;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.BookmarkNode;
import net.quaritor.surf.models.BookmarkType;
import net.quaritor.surf.models.ConfigStatus;
import net.quaritor.surf.models.NetworkType;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.models.NamedBytes;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.network.NetworkAuthenticationTask;
import net.quaritor.surf.proxy.BackgroundProxyStatusUpdater;
import net.quaritor.surf.proxy.TcpListenServer;
import net.quaritor.surf.services.BrowserTrackingService;
import net.quaritor.surf.services.ConnectivityChangeService;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.storage.DatabaseHelper;
import net.quaritor.surf.storage.HistoryDatabaseUpgrader;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.ui.listeners.NetworkAuthenticationListener;
import net.quaritor.surf.ui.views.LoadingTextView;
import net.quaritor.surf.ui.views.VersionView;
import net.quaritor.surf.urlfiltering.CompletionCallback;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.BookmarkUtils;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.DefaultSettingsApplier;
import net.quaritor.surf.utils.DownloadCleaner;
import net.quaritor.surf.utils.ImageResources;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.PermissionUtils;
import net.quaritor.surf.utils.ProxySettings;
import net.quaritor.surf.utils.StorageMigrationUtils;
import net.quaritor.surf.utils.ViewUtility;
import net.quaritor.surf.utils.UrlUtils;
import net.quaritor.surf.utils.WebCacheCleaner;
import net.quaritor.surf.utils.NetworkUtils2;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import app.settings.storage.PayloadSettingDao;

import surf.tabs.TabManager;

import tabs.TabsStorage;

import userdao.UserDao;
import userdao.UserSettingDao;

/**
 * The Class SplashActivity is the entry point for the Surf App
 */
public class SplashActivity extends Activity implements ViewModelStoreOwner {

    @Inject
    private HistoryStore historyDao;
    @Inject
    private BookmarkDao bookmarkDao;
    @Inject
    private NetworkAuthenticationTask networkAuthenticationTask;
    @Inject
    private AccessTokenManager accessTokenManager;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;
    @Inject
    private AppSettings appSettings;
    @Inject
    private DefaultSettingsApplier payloadHelper;
    @Inject
    private AppHelper appHelper;
    @Inject
    private CacheImageDao cacheImageDao;
    @Inject
    private FeatureToggleManager featureToggleManager;
    @Inject
    private HistoryDatabaseUpgrader upgradeSqlUtility;
    @Inject
    private StartupTaskController startupManager;
    @Inject
    private NotificationHelper notificationController;
    @Inject
    private BackgroundProxyStatusUpdater backgroundProxyStatusUpdater;
    @Inject
    private NetworkUtils2 networkUtils;
    @Inject
    private UrlUtils urlUtils;
    @Inject
    private TabsStorage tabDao;
    @Inject
    private UserDao userDao;
    @Inject
    private PayloadSettingDao payloadSettingDao;
    @Inject
    private UserSettingDao userSettingDao;
    @Inject
    private ContentDownloadDao contentDownloadDao;
    @Inject
    private UserDetailManager idpUserDetailsManager;
    @Inject
    private FileMigrator migrateFilesManager;

    private ImageView ivLogo, ivFilledLogo;
    private FrameLayout splashBg;
    private ScrollView errorView;
    private Uri deepLinkData;
    /**
     * Request codes for IdpLogoutActivity; onActivityResult uses them to pick the follow-up action
     * once logout returns RESULT_OK.
     */
    private static final int BLOCK_USER_IDP_LOGOUT_REQUEST_CODE = 3333;
    private static final int PROFILE_CHANGE_IDP_LOGOUT_REQUEST_CODE = 2222;
    private static final int PROFILE_REVOKE_IDP_LOGOUT_REQUEST_CODE = 1111;
    private ViewModelStore viewModelStore;
    private SplashViewModel splashViewModel;
    /**
     * True when onCreate found the "isClearCache" preference set; getLaunchFlags then clears the
     * whole task, and each launch method resets it after building its intent.
     */
    private boolean isAppRelaunchCase = false;
    private int themePrimaryColor, textPrimaryColor;
    private String logoImage;
    /**
     * Chooses between a white background with theme-coloured text and a theme-coloured background
     * with white text and a white-tinted logo.
     */
    private boolean isUseOriginalLogoImage;
    @Inject
    private AnalyticsManager analyticsManager;
    /*View used for Server Deployed Version*/
    private VersionView versionViewSplash;
    private VersionView versionView;
    private LoadingTextView loadingTextView;

    /**
     * Set when the captive network screen is opened; while true, onResume no longer calls
     * startBrowser for an already loaded configuration.
     */
    private boolean isComingFromNetworkAuth;
    /**
     * Checked by the startup callback, authenticateDeviceId, validateEnrollment and the delayed
     * runnable, so a step that completes after onStop is dropped.
     */
    private boolean isActivityResumed;
    /**
     * True when onResume had to read the configuration itself (getConfig() was null); startBrowser
     * then runs the launch clean-up and may take the startNextActivity path.
     */
    private boolean isDataReadHappened;
    /**
     * Lets validateEnrollment skip the network check when device authentication has already begun
     * and only the proxy setting would require it.
     */
    private boolean isAuthenticateTaskStarted;
    /**
     * Static, so it is shared by every instance; the startup callback replaces it with
     * ProxyPolicyImpl.getInstance(), and getPolicyCheck creates a fresh ProxyPolicyImpl only while
     * it is still null.
     */
    private static ProxyPolicy policyCheck = null;

    /**
     * Receives the device authentication result from SplashViewModel; only a result whose text is
     * "success" continues.
     */
    private final CompletionCallback loginTaskCompleteListener = new CompletionCallback() {
        @Override
        public void onComplete(Object result) {
            if (result.toString().equals("success")) {
                // Passing true makes authenticateDeviceId skip a second authentication and go on
                // to startBrowserView.
                authenticateDeviceId(true);
            } else if (networkUtils.isNetworkConnected()) {
                // A failure while a network is connected is shown as an admin problem; without a
                // network it is shown as a network error.
                showErrorMessage(getContext().getString(R.string.contact_admin_info));
            } else {
                showErrorMessage(getContext().getString(R.string.network_err));
            }
        }
    };

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /*
    * Once the Deployment is complete, the listener would decide to show Login Screen or go to next activity
    * */
    private final CompletionListener callback = new CompletionListener() {

        // Runs once the startup tasks started by readConfiguration are done; it does nothing
        // unless the activity is still resumed.
        @Override
        public void onCompleted() {
            //check if the activity is OnResume state or not
            if (isActivityResumed) {
                setPolicyCheck(ProxyPolicyImpl.getInstance());
                // An existing IdP session together with a changed payload hash forces an IdP
                // logout first (code 2222); otherwise login status is refreshed before enrollment
                // is validated, because validateEnrollment relies on the loaded flag set there.
                if (!getMcPreferenceManager(SplashActivity.this).getDuasSessionId().isEmpty()
                        && getMcPreferenceManager(SplashActivity.this).isPayloadHashChanged()) {
                    initiateIdpLogoutFor(SplashActivity.this, PROFILE_CHANGE_IDP_LOGOUT_REQUEST_CODE);
                } else {
                    updateLoginStatusFor(SplashActivity.this);
                    validateEnrollmentFor(SplashActivity.this);
                }
            }
        }
    };

    /**
     * Set on networkAuthenticationTask in onCreate, so it only hears results of the task run from
     * networkAvailabilityCheck on Wi-Fi.
     */
    private final NetworkAuthenticationListener networkAuthenticationListener = new NetworkAuthenticationListener() {
        @Override
        public void success() {
            // network authentication succeeded, authenticate the device
            authenticateDeviceIdFor(SplashActivity.this, false);
        }

        @Override
        public void failed(@NonNull NetworkType type) {
            // showCaptiveNetworkAuthenticationView requestcode =1010.
            if (type == NetworkType.CAPTIVE_NETWORK) {
                // A captive network opens the authentication screen with request code 1010;
                // onActivityResult handles its results.
                showCaptiveNetworkAuthenticationViewFor(SplashActivity.this, 1010);
            } else {
                showErrorMessage(getContext().getString(R.string.network_err));
            }
        }
    };

    /**
     * Authenticates the device when a proxy is enabled, otherwise starts the browser.
     */
    private void authenticateDeviceId(boolean isCompleted) {
        // Marked before the guards, so it stays true even when the activity is not resumed or the
        // configuration is missing.
        isAuthenticateTaskStarted = true;
        final SessionState config = appSettings.getConfig();
        /*Check for multiple intent calls.*/
        if (isActivityResumed && config != null) {
            // A second authentication is needed only when the proxy is on, the cache handler is
            // off and no earlier call has completed; in every other case the browser view starts
            // straight away.
            if (config.getProxyDetails().isEnabled() && !config.getCacheHandler().getEnabled() && !isCompleted) {
                // The local TCP listen server is started before the view model authenticates, and
                // the result comes back through loginTaskCompleteListener.
                TcpListenServer.Companion.getInjectedInstance().start();
                splashViewModel.authenticateDevice(appSettings, loginTaskCompleteListener);
            } else {
                startBrowserView(appSettings.getConfig());
            }
        }
    }

    /**
     * @return Current Context
     */
    protected Context getContext() {
        return context;
    }

    /**
     * Clear settings.
     */
    private void clearSettings() {
        // Resetting both flags stops pending callbacks and keeps onPause from clearing a second
        // time while the activity finishes.
        isActivityResumed = false;
        isSplashCompleted = false;
        appSettings.clear();
        finish();
    }

    /**
     * Do user operation.
     *
     * @param userData  the user name
     * @param sameUser the same user
     */
    private void doUserOperation(final String userData, final boolean sameUser) {
        // Looks the user up by name and inserts a new record if none exists; after a successful
        // insert (id > 0) the method calls itself once so the second pass finds the stored record.
        final PageStat loadedUser = userDao.getUserByName(userData);

        if (loadedUser == null) {
            final PageStat newUser = new PageStat();
            newUser.setTitle(userData);
            final long l = userDao.insertUser(newUser);
            // When the insert returns 0 or less, nothing further is done for this user.
            if (l > 0) {
                doUserOperation(userData, sameUser);
            }
        } else {
            // Settings are applied in a fixed order: default settings, then sync with the payload
            // settings, then the folders are created and tabs cleared; fixing the download
            // location and deleting incomplete files run only for a different user.
            BrowserGlobals.setSavedCount(loadedUser.getCount());

            if (!sameUser) {
                appHelper.fixDownloadLocation(userSettingDao);
            }
            payloadHelper.applyDefaultSettings();
            appHelper.syncSettings(userSettingDao, payloadSettingDao);
            IoUtils.createDownloadFolder(mcPreferenceManager);
            IoUtils.createAppDataFolder(this);
            appHelper.clearTabsOnLaunch(tabDao);
            if (!sameUser) {
                DownloadCleaner.deleteIncompleteFiles(true, contentDownloadDao);
            }
        }
    }

    /*package*/ static AgentPreferenceManager getMcPreferenceManager(SplashActivity splashActivity) {
        return splashActivity.mcPreferenceManager;
    }

    /*package*/ static NetworkUtils2 getNetworkUtils(SplashActivity splashActivity) {
        return splashActivity.networkUtils;
    }

    /**
     * Seeds the image cache with built-in icons for bookmark hosts; an entry is stored only when
     * its host is not cached yet and urlUtils accepts it as valid.
     */
    private void fillDefaultImages(List<BookmarkEntry> list) {
        if (list != null) {
            NamedBytes favicon;
            ImageResources imageRes = new ImageResources();
            for (int i = 0; i < list.size(); i++) {
                favicon = new NamedBytes();
                try {
                    // A URL that cannot be parsed is logged, and the cache checks below still run
                    // on whatever name the entry holds.
                    favicon.setName(ViewUtility.extractHost(list.get(i).getUrl(), true));
                    favicon = fillDefaultImages(favicon, imageRes);
                } catch (URISyntaxException e) {
                    logger.error("URISyntaxException:", e, true);
                }
                if (!cacheImageDao.isImageCached(favicon.getName()) && urlUtils.isValidHost(favicon.getName())) {
                    cacheImageDao.insertCacheImage(favicon);
                }
            }
        }
    }

    /**
     * Handles one level of folders: a folder with children hands them to the list overload, and
     * any other node, including an empty folder, is treated as a single bookmark with its own URL.
     */
    private void fillDefaultImagesForFolders(List<BookmarkNode> list) {
        if (list != null) {
            NamedBytes favicon;
            ImageResources imageRes = new ImageResources();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == BookmarkType.FOLDER &&
                    list.get(i).getChildren() != null &&
                    list.get(i).getChildren().size() > 0) {

                    fillDefaultImages(list.get(i).getChildren());
                } else {
                    favicon = new NamedBytes();
                    try {
                        // Any exception from host extraction is caught and logged here, so one bad
                        // node does not stop the loop.
                        favicon.setName(ViewUtility.extractHost(list.get(i).getUrl(), true));
                        favicon = fillDefaultImages(favicon, imageRes);
                    } catch (URISyntaxException e) {
                        logger.error("URISyntaxException:", e, true);
                    } catch (Exception exp) {
                        logger.error("Exception:", exp, true);
                    }
                    // The null check and the empty check keep nameless nodes out of the cache
                    // lookup and the insert.
                    if (favicon.getName() != null) {
                        if (!TextUtils.isEmpty(favicon.getName()) && !cacheImageDao.isImageCached(favicon.getName()) &&
                            urlUtils.isValidHost(favicon.getName())) {
                            cacheImageDao.insertCacheImage(favicon);
                        }
                    }
                }
            }
        }
    }

    /*package*/static void authenticateDeviceIdFor(SplashActivity splashActivity, boolean isCompleted) {
        splashActivity.authenticateDeviceId(isCompleted);
    }

    private byte[] getArrayFromBase64(String fav) {
        // Flag 0 is Base64.DEFAULT, which accepts standard Base64 text containing line breaks.
        return android.util.Base64.decode(fav, 0);
    }

    /**
     * A relaunch after a cache clear replaces the whole task (CLEAR_TASK); a normal start only
     * clears activities above the target (CLEAR_TOP).
     */
    private int getLaunchFlags() {
        if (isAppRelaunchCase) {
            return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }

    public static ProxyPolicy getPolicyCheck() {
        if (null == policyCheck) {
            policyCheck = new ProxyPolicyImpl();
        }
        return policyCheck;
    }

    /**
     * Initiate idp logout for activity
     *
     * @param requestCode logout request code
     */
    /*package*/ static void initiateIdpLogoutFor(SplashActivity splashActivity, int requestCode) {
        splashActivity.initiateIdpLogout(requestCode);
    }

    /**
     * Show captive network authentication view for activity
     *
     * @param requestCode captive n/w authentication request code
     */
    /*package*/ static void showCaptiveNetworkAuthenticationViewFor(SplashActivity splashActivity, int requestCode) {
        splashActivity.showCaptiveNetworkAuthenticationView(requestCode);
    }

    private void initBrandingTheme() {
        // An empty stored logo keeps the layout's default image and leaves the powered-by text
        // hidden; a logo string that fails to decode still makes powered-by visible.
        if (!TextUtils.isEmpty(logoImage)) {
            Bitmap image = ViewUtility.decodeBase64Image(logoImage);
            if (image != null){
                ivLogo.setImageBitmap(image);
                ivFilledLogo.setImageBitmap(image);

                if (!isUseOriginalLogoImage) {
                    // The tint uses SRC_ATOP, so only ivLogo's opaque pixels turn white and
                    // ivFilledLogo keeps the original colours.
                    ivLogo.setColorFilter(androidx.core.content.ContextCompat.getColor(this,
                            R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
            }
            versionView.setPoweredByVisibility(View.VISIBLE);
            versionViewSplash.setPoweredByVisibility(View.VISIBLE);
        }

        versionView.setTextColor(themePrimaryColor);
        // The error text always uses the text colour, whichever background variant is chosen
        // below.
        errorTextView.setTextColor(textPrimaryColor);

        if (isUseOriginalLogoImage) {
            splashBg.setBackgroundColor(Color.WHITE);
            versionViewSplash.setTextColor(themePrimaryColor);
            loadingTextView.setTextColor(themePrimaryColor);
        } else {
            splashBg.setBackgroundColor(themePrimaryColor);
            versionViewSplash.setTextColor(Color.WHITE);
            loadingTextView.setTextColor(Color.WHITE);
        }
    }

    private void initiateIdpLogout(int requestCode){
        //check if network is available or not
        if (networkUtils.isNetworkConnected()) {
            // Marked as completed first so that the onPause caused by IdpLogoutActivity does not
            // clear settings and finish this screen.
            isSplashCompleted = true;
            Intent intent = new Intent(this, IdpLogoutActivity.class);
            startActivityForResult(intent, requestCode);
        } else {
            //show Network error two times
            ViewUtility.showToastOnMainThread(this,
                    getString(R.string.network_toast));
            appSettings.clear();
            showErrorMessage(getString(R.string.network_toast));
        }
    }

    /*package*/static void showErrorMessageFor(SplashActivity splashActivity, String message) {
        splashActivity.showErrorMessage(message);
    }

    /*package*/static void startBrowserFor(SplashActivity splashActivity) {
        splashActivity.startBrowser();
    }

    /*package*/static void updateLoginStatusFor(SplashActivity splashActivity) {
        splashActivity.updateLoginStatus();
    }

    /**
     * Marks the settings as loaded, opens the browser screen and finishes the splash, passing the
     * deep link as a Uri extra together with its scheme (an empty string when the Uri has none).
     */
    private void launchBrowseContainerActivity(){
        appSettings.setLoaded(true);
        logger.info("[SplashActivity][launchBrowseContainerActivity] launching HomeScreen isAppRelaunchCase: "
                + isAppRelaunchCase, true);

        Intent newIntent = new Intent(SplashActivity.this, BrowseContainerActivity.class);
        newIntent.addFlags(getLaunchFlags());

        //reset isAppRelaunchCase flag after appstart
        isAppRelaunchCase = false;
        // readIntent reads this extra back with toString(), which works whether it was put as a
        // Uri here or as a String in launchIdpLoginActivity.
        if (deepLinkData != null) {
            newIntent.putExtra("deepLinkData", deepLinkData);
            newIntent.putExtra("deepLinkScheme", deepLinkData.getScheme() == null ? "" : deepLinkData.getScheme());
        }
        startActivity(newIntent);
        finish();
    }

    /**
     * Opens the IdP login screen; the three booleans are passed through as extras, and the deep
     * link goes as a String rather than as a Uri.
     */
    private void launchIdpLoginActivity(final boolean showError, final boolean clearSession, final boolean isNetworkIssueError){
        logger.info("[SplashActivity][launchIdpLoginActivity] launching IDP LoginScreen isAppRelaunchCase: "
                + isAppRelaunchCase, true);

        Intent intent = new Intent(this, IdpLoginActivity.class);
        intent.addFlags(getLaunchFlags());

        //reset isAppRelaunchCase flag after appstart
        isAppRelaunchCase = false;
        if (deepLinkData != null) {
            intent.putExtra("deepLinkData", deepLinkData.toString());
            intent.putExtra("deepLinkScheme", deepLinkData.getScheme() == null ? "" : deepLinkData.getScheme());
        }
        intent.putExtra("KEY_INTENT_SHOW_ERROR", showError);
        intent.putExtra("KEY_INTENT_CLEAR_SESSION", clearSession);
        intent.putExtra("KEY_INTENT_IS_NETWORK_ERROR", isNetworkIssueError);
        startActivity(intent);
        finish();
    }

    /*package*/static void validateEnrollmentFor(SplashActivity splashActivity) {
        splashActivity.validateEnrollment();
    }

    /**
     * Sets the policy check.
     */
    /*package*/static void setPolicyCheck(ProxyPolicy policy) {
        SplashActivity.policyCheck = policy;
    }

    private void networkAvailabilityCheck() {
        // Proxy settings are applied to a new WebView with an empty SessionState before the
        // network type is checked.
        ProxySettings.setupProxy(new WebView(context), new SessionState());
        if (networkUtils.isNetworkConnected()) {
            // Wi-Fi runs the network authentication task, which may detect a captive network;
            // mobile data goes straight to device authentication; any other connected type shows a
            // network error.
            if (networkUtils.isWifiConnected(context)) {
                networkAuthenticationTask.execute();
            } else if (networkUtils.isMobileDataActive(context)) {
                authenticateDeviceId(false);
            } else {
                showErrorMessage(context.getString(R.string.network_toast));
            }
        } else {
            showErrorMessage(context.getString(R.string.network_toast));
        }
    }

    /**
     * A 403 clears the session without an error flag; any other failure shows an error and clears
     * the session unless the throwable is a NetworkException, in which case only the network-error
     * flag is set and a toast is shown.
     */
    private Unit onGetUserDetailFailure(int code, Throwable throwable) {
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            launchIdpLoginActivity(false, true, false);
        } else {
            logger.warn("[SplashActivity][onGetUserDetailFailure] received error while fetching user details. code= " + code);
            boolean isNetworkIssueError = throwable instanceof NetworkException;
            if (isNetworkIssueError) {
                ViewUtility.showToastOnMainThread(context,
                        context.getString(R.string.network_toast));
            }
            launchIdpLoginActivity(!isNetworkIssueError, !isNetworkIssueError, isNetworkIssueError);
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns Unit.INSTANCE because it is called from Kotlin function-type callbacks in
     * requestUserDetail.
     */
    private Unit onGetUserDetailSuccess(UserDetail userDetail) {
        String previousUserName = mcPreferenceManager.getString("lastloginuser", "");
        String userName = userDetail.getDisplayName();

        // Both the email and the display name must be non-empty before any user data is touched.
        if (TextUtils.isEmpty(userDetail.getUserEmail())) {
            logger.warn("[SplashActivity][onGetUserDetailSuccess] User email not found");
            showErrorMessage(getResources().getString(R.string.error_msg_something_went_wrong));
        } else if (TextUtils.isEmpty(userName)) {
            logger.warn("[SplashActivity][onGetUserDetailSuccess] Can not resolved username");
            showErrorMessage(getResources().getString(R.string.error_msg_something_went_wrong));
        } else {
            // The email is used as the login name only when it equals the last stored user;
            // otherwise the display name is used. With last user "" and display name "A", the
            // login name is "A" and sameUser is false, so "A" is stored; on the next launch the
            // last user "A" differs from the email, the display name "A" is chosen again, and
            // sameUser is true.
            String loginUserName = previousUserName.equals(userDetail.getUserEmail())
                    ? userDetail.getUserEmail()
                    : userName;

            if (loginUserName != null) {
                // The proxy hostname is set to the display name, even when the login name is the
                // email.
                ProxySettings.INSTANCE.setPending(true);
                appSettings.getConfig().getProxyDetails().setHostname(userName);
                boolean sameUser = previousUserName.equals(loginUserName);
                if (!sameUser) {
                    // remember the newly logged in user
                    mcPreferenceManager.putString2("lastloginuser", loginUserName);
                }
                doUserOperation(loginUserName, sameUser);
                launchBrowseContainerActivity();
            } else {
                logger.warn("[SplashActivity][onGetUserDetailSuccess] Can not resolved username");
                showErrorMessage(getResources().getString(R.string.error_msg_something_went_wrong));
            }
        }
        return Unit.INSTANCE;
    }

    private void performActionOnBlocked() {
        appSettings.clear();
        notificationController.cancelAll2();
        showErrorMessage(getString(R.string.block_command_message));
    }

    private void performActionOnRevokeProfile() {
        appSettings.clear();
        showMsg();
    }

    /**
     * Clears web data only when a previous user is stored, then blanks "lastloginuser" so that the
     * next IdP login is treated as a different user.
     */
    private void performClearCache() {
        final String previousUserName = mcPreferenceManager.getString("lastloginuser", "");
        if (!"".equals(previousUserName)) {
            final WebCacheCleaner mClearDataHandler = new WebCacheCleaner(context, appHelper);
            mClearDataHandler.clearAll();
            mcPreferenceManager.putString2("lastloginuser", "");
        }
    }

    /**
     * Reads the configuration, or opens the logout screen when a logout is pending.
     */
    private void readConfiguration() {
        // Resets the cached bytes and the saved count so no values from an earlier run survive a
        // fresh configuration read.
        ProxySettings.setCachedBytes(null);
        BrowserGlobals.setSavedCount(0);
        // A pending AppState command goes to LogoutActivity in a new, cleared task, and the
        // command is passed as "istimeout"; the startup tasks are not run on this path.
        if (AppState.getInstance().isPending()) {
            final Intent intent = new Intent(context, LogoutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isAppInBackground", false);
            intent.putExtra("istimeout", AppState.getInstance().getCommand());
            context.startActivity(intent);
            finish();
        } else {
            //starts the startup tasks, the callback is triggered when they are done
            ProxySettings.INSTANCE.setPending(false);
            startupManager.start(callback);
        }
    }

    /**
     * Reads the intent to get URL in String or Deep Link Data.
     *
     * @param intent the intent
     */
    private void readIntent(Intent intent) {
        // A null intent leaves deepLinkData unchanged.
        if (intent == null)
            return;

        try {
            String query = null;

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                logger.verbose("[SplashActivity][readIntent] bundle is null", false);
            } else {
                try {
                    query = (String) bundle.get("query");
                } catch (Exception e) {
                    logger.error("Exception:", e, true);
                }
            }
            // The "query" extra takes precedence over the intent's data, and the data takes
            // precedence over a "deepLinkData" extra. Any exception in this lookup, including a
            // missing "deepLinkData" extra, is logged by the outer catch, and deepLinkData keeps
            // whatever was assigned before the exception.
            if (query == null) {
                deepLinkData = intent.getData();
                if (deepLinkData == null && bundle != null) {
                    deepLinkData = Uri.parse(bundle.get("deepLinkData").toString());
                }
            } else { //Loading URL in Browser
                deepLinkData = Uri.parse(query);
            }
        } catch (Exception e) {
            logger.error("Exception:", e, true);
        }
    }

    private void showCaptiveNetworkAuthenticationView(int requestCode) {
        // The screen is marked as completed first so that onPause does not tear it down while the
        // captive screen is shown.
        isSplashCompleted = true;
        isComingFromNetworkAuth = true;
        Intent intent = new Intent(this, CaptiveNetworkAuthenticationActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void showErrorMessage(String msg) {
        errorView.setVisibility(View.VISIBLE);
        // A null message shows the panel and keeps whatever text it already had.
        if (msg != null) {
            errorTextView.setText(msg);
        }
    }

    /**
     * Shows the msg.
     */
    private void showMsg() {
        showErrorMessage(context.getString(R.string.application_not_configured) + " " + context.getString(R.string.contact_admin_info));
    }

    /**
     * Start browser.
     */
    private void startBrowser() {
        //we will clean cookies and other storages on relaunch
        if (isDataReadHappened) {
            appHelper.clearCookiesIfEnabled();
            appHelper.clearStorageOnLaunch();
            //Cleaning temp files created by camera.
            IoUtils.deleteCameraTempFiles(context);
            notificationController.cancelAll2();
            migrateOlderFolderFilesToPublicPath();
        }
        // Tabs are dropped when kiosk mode is on now or was on last time, multiple tabs are not
        // allowed, and the configuration was read fresh.
        if (isDataReadHappened && (appSettings.getConfig().getBrowserConfig().isKioskModeEnabled() ||
                mcPreferenceManager.getBoolean("KIOSK_MODE_ENABLED_ON_LAST_ACCESSED", false)) &&
            !appHelper.isMultipleTabsAllowed()) {
            tabDao.clearTabs();
            TabManager.closeAllTabs();
            TabManager.setCurrentIndex(-1);
        }
        // Remembers the current kiosk setting so the next fresh start can tell whether kiosk mode
        // was on last time.
        mcPreferenceManager.putBoolean2("KIOSK_MODE_ENABLED_ON_LAST_ACCESSED",
            appSettings.getConfig().getBrowserConfig().isKioskModeEnabled());
        if (appSettings.getConfig() != null && appSettings.getConfig().getProxyDetails() != null) {
            isSplashCompleted = true;
            // A configuration that was already loaded goes straight to the browser, unless its
            // cache handler is type zero, or is type one without an access token; those cases, and
            // every fresh read, go through startNextActivity.
            if (!isDataReadHappened &&
                !appSettings.getConfig().getCacheHandler().isTypeZero() &&
                (!appSettings.getConfig().getCacheHandler().isTypeOne() ||
                    accessTokenManager.getAccessToken() != null)) {
                launchBrowseContainerActivity();
            } else {
                startNextActivity();
            }
        }
    }

    /**
     * Start browser view.
     */
    private void startBrowserView(final SessionState profile) {
        // Starts the TCP listen server again when the proxy is enabled, even if
        // authenticateDeviceId already started it.
        if (profile.getProxyDetails().isEnabled()) {
            //Start tcp listen server
            TcpListenServer.Companion.getInjectedInstance().start();
        }
        // The handover to startBrowser waits 1000 ms and is dropped if the activity stopped in the
        // meantime.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isActivityResumed) {
                    startBrowserFor(SplashActivity.this);
                }
            }
        }, 1000);
    }

    private void startConnectivityChangeService() {
        Intent intent = new Intent(this, ConnectivityChangeService.class);
        startService(intent);
    }

    /**
     * To start the next activity, it checks whether any user authentication is required, else it directly heads to
     * browser activity
     */
    private void startNextActivity() {
        // The first branch covers two cases: settings already loaded, or the cache handler
        // disabled. Only the disabled-and-not-loaded case applies settings, clears cached web data
        // and launches the browser here.
        if (appSettings.isLoaded() || !appSettings.getConfig().getCacheHandler().getEnabled()) {
            if (!appSettings.isLoaded()) {
                appHelper.fixDownloadLocation(userSettingDao);
                payloadHelper.applyDefaultSettings();
                appHelper.syncSettings(userSettingDao, payloadSettingDao);
                IoUtils.createDownloadFolder(mcPreferenceManager);
                IoUtils.createAppDataFolder(getApplicationContext());
                appHelper.clearTabsOnLaunch(tabDao);
                performClearCache();
                launchBrowseContainerActivity();
            } else if (appSettings.getConfig().getCacheHandler().getEnabled() &&
                appSettings.getConfig().getCacheHandler().isTypeOne()) {
                // A loaded type-one setup fetches user details, whose callbacks decide the next
                // screen; offline, only a toast is shown and the splash stays on screen.
                if (networkUtils.isNetworkConnected()) {
                    idpUserDetailsManager.requestUserDetail(
                            userDetail -> onGetUserDetailSuccess(userDetail),
                            (code, throwable) -> onGetUserDetailFailure((int) code, throwable));
                } else {
                    ViewUtility.showToastOnMainThread(this,
                            getString(R.string.network_toast));
                }
            } else {
                launchBrowseContainerActivity();
            }
        } else {
            // Not loaded with the cache handler enabled: type one opens the IdP login and type
            // zero opens LoginActivity with a slide animation; any other type launches nothing.
            if (appSettings.getConfig().getCacheHandler().getEnabled()) {
                if (appSettings.getConfig().getCacheHandler().isTypeOne()) {
                    launchIdpLoginActivity(false, false, false);
                } else if (appSettings.getConfig().getCacheHandler().isTypeZero()) {
                    logger.info("[SplashActivity][startNextActivity] launching LoginScreen isAppRelaunchCase: "
                            + isAppRelaunchCase, true);

                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(getLaunchFlags());

                    //reset isAppRelaunchCase flag after appstart
                    isAppRelaunchCase = false;
                    if (deepLinkData != null) {
                        intent.putExtra("deepLinkData", deepLinkData);
                        intent.putExtra("deepLinkScheme", deepLinkData.getScheme() == null ? "" : deepLinkData.getScheme());
                    }
                    startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                    finish();
                }
            }
        }
    }

    /**
     * Migrates the older files to public path for the devices having API 30+ and not completed migration.
     */
    private void migrateOlderFolderFilesToPublicPath() {
        // Migration runs only on API 30 (Android R) and above, and only until
        // StorageMigrationUtils reports it as done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StorageMigrationUtils.isMigrationDone(mcPreferenceManager)) {
            migrateFilesManager.startMigration(this, mcPreferenceManager, contentDownloadDao);
        }
    }

    private void updateLoginStatus() {
        LoginSettings cache;
        if (appSettings != null && appSettings.getConfig() != null) {
            cache = appSettings.getConfig().getCacheHandler();

            // The endpoint is stored unless the agent is in the BLOCKED state.
            if (mcPreferenceManager.getAgentState() != ConfigStatus.BLOCKED) {
                mcPreferenceManager.setDuasEndpoint(cache.getDuasEndpoint());
            }
            // For an enabled type-one handler, "loaded" simply means that an access token exists;
            // startNextActivity and startBrowser branch on this.
            if (cache.getEnabled() && cache.isTypeOne()) {
                final boolean status = accessTokenManager.getAccessToken() != null;
                appSettings.setLoaded(status);
            }
        }
    }

    /**
     * Contains the context.
     */
    private Context context;

    /**
     * Set once the splash hands over to another screen.
     */
    private boolean isSplashCompleted;

    /**
     * The error text view
     */
    private TextView errorTextView;

    /**
     * Validates the deployment and continues with the startup, or shows the block or revoke state.
     */
    private void validateEnrollment() {
        DeviceInfo session = appSettings.getSession();
        // A missing session clears the settings and shows the not-configured message.
        if (session == null) {
            appSettings.clear();
            showMsg();
        } else if (session.isEnrolled() && session.isDeployed() && appSettings.hasConfig()) {
            //Store branded app settings in shared preference
            CommonUtils.saveBrandingSettings(
                    mcPreferenceManager, appSettings.getConfig().getHistoryState());

            // Branding is saved before the block check, so it is stored even for a blocked agent;
            // with an IdP session the block first runs an IdP logout (code 3333).
            if (mcPreferenceManager.getAgentState() == ConfigStatus.BLOCKED) {
                //perform action on block and return
                if (!mcPreferenceManager.getDuasSessionId().isEmpty()) {
                    initiateIdpLogout(BLOCK_USER_IDP_LOGOUT_REQUEST_CODE);
                } else {
                    performActionOnBlocked();
                }
            } else {
                //once the deployment is successfully completed,
                //check if download actions are pending
                DatabaseHelper.getInstance(context).getWritableDatabase().close();

                // The database is opened and closed before this flag is read. When the flag is set
                // it is reset, incomplete downloads are deleted with false, and the history
                // upgrader runs; otherwise the deletion runs with true.
                if (DatabaseHelper.getImgCacheCreated()) {
                    DatabaseHelper.setImgCacheCreated(false);
                    DownloadCleaner.deleteIncompleteFiles(false, contentDownloadDao);
                    upgradeSqlUtility.upgrade();
                } else {
                    DownloadCleaner.deleteIncompleteFiles(true, contentDownloadDao);
                }

                List corporateBookmarksName = null;
                if (appSettings.getConfig().getCertificates().getRecent() != null) {
                    corporateBookmarksName = appSettings.getConfig().getCertificates().getRecent();
                }
                // Favicons for configured folders are cached before the corporate bookmarks are
                // filled in; the bookmark names stay null when getRecent() returns null.
                fillDefaultImagesForFolders(appSettings.getConfig().getCertificates().getFolders());
                BookmarkUtils.getInstance(this).fillCorporateBookmarks(bookmarkDao, corporateBookmarksName, appSettings);

                // The success state is written even when the activity is no longer resumed; only
                // the network and authentication step below depends on being resumed.
                mcPreferenceManager.setAgentState(ConfigStatus.CONFIGURED_SUCCESSFULLY);
                if (isActivityResumed && appSettings.getConfig() != null) {
                    //Store branded app settings in shared preference
                    CommonUtils.saveBrandingSettings(
                            mcPreferenceManager, appSettings.getConfig().getHistoryState());
                    // The network check runs for type-one login, or for an enabled proxy when
                    // authentication has not started yet; otherwise device authentication starts
                    // directly.
                    if ((!isAuthenticateTaskStarted && appSettings.getConfig().getProxyDetails().isEnabled())
                        || appSettings.getConfig().getCacheHandler().isTypeOne()) {
                        networkAvailabilityCheck();
                    } else {
                        authenticateDeviceId(false);
                    }
                }
            }
        } else {
            // Enrollment or deployment is missing: without an IdP session the revoke handling runs
            // at once; with one, an IdP logout runs first (code 1111) and onActivityResult
            // finishes the revoke.
            if (mcPreferenceManager.getDuasSessionId().isEmpty()) {
                performActionOnRevokeProfile();
            } else {
                initiateIdpLogout(PROFILE_REVOKE_IDP_LOGOUT_REQUEST_CODE);
            }
        }
    }

    /**
     * Fill default images list
     *
     * @param image virtual image
     * @param imageRes base 64 image resources
     * @return virtual image filled list
     */
    private NamedBytes fillDefaultImages(NamedBytes image, ImageResources imageRes){
        // Four fixed host names get built-in Base64 icons, and the mime type field is set from
        // BookmarkUtils.currentTimestamp(); any other name is returned with no bytes set.
        if ("google.com".equals(image.getName())) {
            image.setBytes(getArrayFromBase64(imageRes.icon36Png));
            image.setMimeType(BookmarkUtils.currentTimestamp());
            return image;
        } else if ("quaritor.net".equals(image.getName())) {
            image.setBytes(getArrayFromBase64(imageRes.icon32Png));
            image.setMimeType(BookmarkUtils.currentTimestamp());
            return image;
        } else if ("yahoo.com".equals(image.getName())) {
            image.setBytes(getArrayFromBase64(imageRes.faviconIco));
            image.setMimeType(BookmarkUtils.currentTimestamp());
            return image;
        } else if ("bing.com".equals(image.getName())) {
            image.setBytes(getArrayFromBase64(imageRes.icon32PngAlt));
            image.setMimeType(BookmarkUtils.currentTimestamp());
        }
        return image;
    }

    @Override
    @NonNull
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive before onResume, so the flag is set here to let the handlers below run
        // their gated steps.
        isActivityResumed = true;
        switch (requestCode) {
            case PROFILE_CHANGE_IDP_LOGOUT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // A successful logout resets isSplashCompleted, so the next onPause clears the
                    // settings again.
                    isSplashCompleted = false;
                    appSettings.clear();
                }
                break;
            case PROFILE_REVOKE_IDP_LOGOUT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    isSplashCompleted = false;
                    performActionOnRevokeProfile();
                }
                break;
            case BLOCK_USER_IDP_LOGOUT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    isSplashCompleted = false;
                    performActionOnBlocked();
                }
                break;

            // Result 1011 retries device authentication, 1012 clears settings and finishes, and
            // any other result re-runs validateEnrollment.
            case 1010:
                if (resultCode == 1011) {
                    authenticateDeviceId(false);
                } else if (resultCode == 1012) {
                    clearSettings();
                    finish();
                } else {
                    validateEnrollment();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the splash with back discards the settings loaded so far.
        clearSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_main);

        // The activity is its own ViewModelStoreOwner, so the store is created here before the
        // provider asks getViewModelStore for it.
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        Injector injector = InjectorProvider.getInstance().getInjector();
        ViewModelProvider mViewModelProvider = new ViewModelProvider(getViewModelStore(),
                new InjectingViewModelFactory(injector));
        // The view model is created before injectMembers runs, so its factory uses the injector
        // directly and not this activity's fields.
        splashViewModel = mViewModelProvider.get(SplashViewModel.class);

        InjectorProvider.getInstance().getInjector().injectMembers(this);
        XsightEventListener.INSTANCE.setAnalyticsManager(analyticsManager);

        context = this;

        ViewUtility.setupActivity(this);

        // These stored branding values must be read before initBrandingTheme, which runs only
        // after the views are found below.
        themePrimaryColor = mcPreferenceManager.getInt(
                "KEY_THEME_PRIMARY_COLOR", Color.parseColor("#2F72A8"));
        logoImage = mcPreferenceManager.getString("KEY_BRAND_LOGO", "");
        isUseOriginalLogoImage = mcPreferenceManager.getBoolean("KEY_BRAND_LOGO_USE_ORIGINAL", false);
        // The text colour is stored both in this field and in ThemeColors.version.
        ThemeColors.version = textPrimaryColor = mcPreferenceManager.getInt(
                "KEY_TEXT_PRIMARY_COLOR", Color.parseColor("#292929"));

        ViewUtility.applyStatusBarColor(this, themePrimaryColor);

        //the app is relaunched after its cache was cleared
        if (mcPreferenceManager.getBoolean("isClearCache", false)) {
            mcPreferenceManager.putBoolean2("isClearCache", false);
            isAppRelaunchCase = true;
        }
        logger.info("[SplashActivity][onCreate] isAppRelaunchCase: " + isAppRelaunchCase, true);

        // Get current network type
        BrowseContainerActivity.currentNetworkType = networkUtils.getActiveNetworkType(this);
        // Cleared before readIntent so that no deep link from an earlier creation is carried over.
        deepLinkData = null;
        readIntent(getIntent());
        errorTextView = (TextView) findViewById(R.id.errMsgDetailsTextView);
        versionViewSplash = findViewById(R.id.versionViewSplash);
        versionView = findViewById(R.id.versionView);
        splashBg = (FrameLayout) findViewById(R.id.llSplash);
        errorView = (ScrollView) findViewById(R.id.errorView);
        ivLogo = (ImageView) findViewById(R.id.ivSplashLogo);
        ivFilledLogo = (ImageView) findViewById(R.id.ivFilledLogo);
        loadingTextView = (LoadingTextView) findViewById(R.id.pbLoading);
        initBrandingTheme();
        // Proxy handling is switched on globally while appSettings is marked as not enabled at the
        // start of every launch.
        appSettings.setEnabled(false);
        ProxySettings.INSTANCE.setProxyEnabled(true);
        // With no deep link and a configuration already loaded, the activity either finishes when
        // BrowserGlobals' flag is set or calls onResume directly; both paths return early and skip
        // the broadcast, the network authentication, the connectivity service and the listener
        // setup below.
        if (deepLinkData == null) {
            if (appSettings.getConfig() != null) {
                if (BrowserGlobals.isFlagSet()) {
                    finish();
                    return;
                } else {
                    onResume();
                    return;
                }
            } else {
                //start tracking service.
                context.startService(new Intent(context, BrowserTrackingService.class));
            }
        } else {
            context.startService(new Intent(context, BrowserTrackingService.class));
        }
        logger.debug("deepLinkData :" + deepLinkData);
        logger.debug("savedInstanceState :" + savedInstanceState);

        // Tells any open logout screen to finish before this start continues.
        Intent intent = new Intent("finish_logout_activity");
        // sending broadcast message to finish the existing logout activity
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // perform Network authentication
        networkUtils.startAuthentication(appSettings);
        // Start Connectivity change service here.
        startConnectivityChangeService();

        // Must be set before networkAvailabilityCheck can run the task, or the Wi-Fi result would
        // have no listener.
        networkAuthenticationTask.setListener(networkAuthenticationListener);

        splashViewModel.cleanObsoleteData(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only refreshes deepLinkData; the startup flow is not restarted for a new intent.
        readIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause before a handover, such as the user leaving the app, clears the settings and
        // finishes the splash.
        if (!isSplashCompleted) {
            clearSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        // A missing configuration means a fresh start: permissions are checked first, and a
        // missing permission sends the user to ErrorActivity, carrying the deep link, instead of
        // reading the configuration.
        if (appSettings.getConfig() == null) {
            isDataReadHappened = true;
            ProxySettings.INSTANCE.setPending(false);
            PermissionUtils permissionUtils =
                    PermissionUtils.getInstance(this, getApplicationContext());

            if (!permissionUtils.hasAllPermissions()) {
                Intent intentForward = new Intent(getApplicationContext(), ErrorActivity.class);
                if (deepLinkData != null) {
                    intentForward.putExtra("deepLinkData", deepLinkData);
                    intentForward.putExtra("deepLinkScheme", deepLinkData.getScheme() == null ? "" : deepLinkData.getScheme());
                }
                intentForward.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentForward);
                finish();
            } else {
                readConfiguration();
            }
        } else if (!isComingFromNetworkAuth) {
            isDataReadHappened = false;
            startBrowser();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here so that every gated callback and the delayed runnable do nothing once the
        // screen is no longer visible.
        isActivityResumed = false;
    }

}
