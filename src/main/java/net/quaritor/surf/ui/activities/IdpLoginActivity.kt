/*
 * Shows a sign-in screen whose button either opens an IdpLoginFragment dialog or, when launched
 * after a network error, asks for user details again with the stored session. The fragment calls
 * back through onSuccess or onError. onSuccess exchanges the returned code for a token, then
 * getUserDetail requests the user, which ends in onLoginSuccess or onLoginError. On success while
 * the screen is visible, the user record is found or created, local settings and folders are
 * prepared, and BrowseContainerActivity is started with any pending deep link. The flow shares
 * isActivityVisible, isNetworkError, the deep link fields and one lazily added progress overlay.
 */
package net.quaritor.surf.ui.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.auth.UserDetail
import app.net.ApiException
import app.ui.binding.IdpLoginLayoutBinding
import com.google.inject.Inject
import download.dao.ContentDownloadDao
import net.quaritor.surf.R
import net.quaritor.surf.common.EventLogger
import net.quaritor.surf.common.LogDestination
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.managers.AccessTokenManager
import net.quaritor.surf.managers.FeatureToggleManager
import net.quaritor.surf.managers.UserDetailManager
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.PageStat
import net.quaritor.surf.models.ThemeColors
import net.quaritor.surf.storage.AgentPreferenceManager
import app.settings.storage.PayloadSettingDao
import net.quaritor.surf.ui.fragments.IdpLoginFragment
import net.quaritor.surf.utils.AppHelper
import net.quaritor.surf.utils.BrowserGlobals
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.DefaultSettingsApplier
import net.quaritor.surf.utils.DownloadCleaner
import net.quaritor.surf.utils.IoUtils
import net.quaritor.surf.utils.NetworkUtils2
import net.quaritor.surf.utils.ProxySettings
import net.quaritor.surf.utils.ViewUtility
import org.jetbrains.annotations.Nullable
import tabs.TabsStorage
import userdao.UserDao
import userdao.UserSettingDao
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import app.history.HistoryStore
import java.io.IOException

/**
 * Implements IdpAuthListener so that the login dialog can report its result through onSuccess and
 * onError.
 */
class IdpLoginActivity : FragmentActivity(), IdpLoginFragment.IdpAuthListener {
    private val logger: Logger = LoggerHolder.getLogger()

    @Inject
    private lateinit var payloadHelper: DefaultSettingsApplier

    @Inject
    private lateinit var accessTokenManager: AccessTokenManager

    @Inject
    private lateinit var userSettingDao: UserSettingDao

    @Inject
    private lateinit var payloadSettingDao: PayloadSettingDao

    @Inject
    private lateinit var tabDao: TabsStorage

    @Inject
    private lateinit var contentDownloadDao: ContentDownloadDao

    @Inject
    private lateinit var userDao: UserDao

    @Inject
    private lateinit var historyDao: HistoryStore

    @Inject
    private lateinit var idpUserDetailsManager: UserDetailManager

    @Inject
    private lateinit var mcPreferenceManager: AgentPreferenceManager

    @Inject
    private lateinit var appSettings: AppSettings

    @Inject
    private lateinit var appHelper: AppHelper

    @Inject
    private lateinit var networkUtils: NetworkUtils2

    @Inject
    private lateinit var featureToggleManager: FeatureToggleManager

    @Inject
    private lateinit var eventLogger: EventLogger

    /**
     * Inflated at the start of onCreate, before onConfigurationChanged or any listener can use it.
     */
    private lateinit var binding: IdpLoginLayoutBinding
    /**
     * True only between onResume and onPause. onLoginSuccess navigates only when it is true;
     * otherwise it just hides the progress overlay.
     */
    private var isActivityVisible = false
    private var brandingConfigurationSettings: ThemeColors? = null

    @Nullable
    private var deepLinkData: String? = null

    @Nullable
    private var deepLinkScheme: String? = null

    @Nullable
    private var progressDialogView: View? = null
    /**
     * Read from the launch intent. While true, sign in skips the login dialog and fetches user
     * details directly. onLoginError clears it before retrying, so that retry happens once.
     */
    private var isNetworkError = false

    /**
     * Large screens and landscape get the fixed dp_420 width, and other cases get full width. Runs
     * on create and again on every configuration change, so rotating switches between the two.
     */
    private fun setParentLayoutParams(layout: LinearLayout) {
        if (ViewUtility.isLargeScreen(this) || ViewUtility.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            val tabParms = layout.layoutParams
            tabParms.width = ViewUtility.getDimensionOffset(this, R.dimen.dp_420)
            layout.layoutParams = tabParms
        } else {
            val mobileParams = layout.layoutParams
            mobileParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layout.layoutParams = mobileParams
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setParentLayoutParams(binding.idpLoginLayoutParentLayout)
    }

    /**
     * if the intent extras contain deep link data, assign deepLinkData and deepLinkScheme.
     */
    private fun initDeepLinkData(intent: Intent) {
        // deepLinkScheme is read only when deepLinkData is present and is null if absent. An
        // intent without deepLinkData leaves the earlier values in place.
        val extras = intent.extras
        if (extras != null && extras.containsKey("deepLinkData")) {
            deepLinkData = extras.getString("deepLinkData")
            deepLinkScheme = extras.getString("deepLinkScheme")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IdpLoginLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        callEnterTransition()

        InjectorProvider.getInstance().getInjector().injectMembers(this)

        ViewUtility.setupActivity(this)
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings)
        // Without a config the screen cannot be shown. ErrorActivity is started with CLEAR_TASK
        // and this activity finishes.
        if (appSettings.getConfig() != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            if (CommonUtils.isInBackground()) {
                logger.info("[IdpLoginActivity][onCreate] ExampleBrowser is in foreground")
                ViewUtility.showToastOnMainThread(this, getString(R.string.session_timeout_notification_title))
                return
            }

            initViews()
            setListener()
            // A login dialog restored after recreation reports to this activity.
            (supportFragmentManager.findFragmentByTag(IdpLoginFragment::class.java.simpleName) as? IdpLoginFragment)
                ?.idpAuthListener = this
            // Also runs from onNewIntent, so a later intent can replace the deep link before login
            // completes.
            initDeepLinkData(intent)

            //Get intent data value and show error message
            isNetworkError = intent.getBooleanExtra("KEY_INTENT_IS_NETWORK_ERROR", false)
            if (intent.getBooleanExtra("KEY_INTENT_SHOW_ERROR", false)) {
                binding.idpLoginLayoutErrorView.visibility = View.VISIBLE
            }

            // Passes false here; onLoginError passes true when it drops the stored session.
            if (intent.getBooleanExtra("KEY_INTENT_CLEAR_SESSION", false)) {
                mcPreferenceManager.clearSession(false)
            }
            // Marked not loaded until onLoginSuccess sets it back to true.
            appSettings.setLoaded(false)
            setParentLayoutParams(binding.idpLoginLayoutParentLayout)
        } else {
            val intent = Intent(applicationContext, ErrorActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        // Both values are reset for the new session. onLoginSuccess sets pending to true, and
        // doUserOperation restores the saved count from the user record.
        ProxySettings.pending = false
        BrowserGlobals.setSavedCount(0)

        // Tied to this activity's lifecycle, so the callback is removed when it is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun initViews() {
        binding.apply {
            idpLoginLayoutErrorTextView.text = resources.getString(R.string.error_msg_something_went_wrong)
            rootContainer.setBackgroundColor(ContextCompat.getColor(this@IdpLoginActivity,
                R.color.white))
            idpLoginLayoutButtonSignIn.setTextColor(ContextCompat.getColor(this@IdpLoginActivity,
                R.color.white))
            idpLoginLayoutErrorTextView.setTextColor(brandingConfigurationSettings!!.toolbarTextColor)
            versionView.setTextColor(brandingConfigurationSettings!!.getTextColor())
            ViewUtility.applyStatusBarColor(this@IdpLoginActivity, brandingConfigurationSettings!!.toolbarColor)
            val themeName = brandingConfigurationSettings!!.themeName
            if (!TextUtils.isEmpty(themeName)) {
                // When decoding returns null the default logo stays, but the powered-by label is
                // still shown because the theme name was not empty.
                val d = ViewUtility.decodeBase64Image(themeName)
                d?.let { idpLoginLayoutIvSurfLogo.setImageBitmap(it) }
                binding.versionView.setPoweredByVisibility(View.VISIBLE)
            }
        }
    }

    private fun setListener() {
        // Without a network only a toast appears. With a network the error view is hidden and the
        // isNetworkError flag picks the path.
        binding.idpLoginLayoutButtonSignIn.setOnClickListener {
            if (networkUtils.isNetworkConnected()) {
                binding.idpLoginLayoutErrorView.visibility = View.GONE
                if (isNetworkError) {
                    showProgressDialog()
                    getUserDetail()
                } else {
                    initLoginManager()
                }
            } else {
                ViewUtility.showToastOnMainThread(this, getString(R.string.network_toast))
            }
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Back presses are ignored while the progress overlay is on screen, so an in-flight
            // login cannot be abandoned. Otherwise appSettings is cleared before finishing.
            if (progressDialogView != null && progressDialogView!!.isShown) {
                return
            }
            appSettings.clear()
            finish()
        }
    }

    private fun callEnterTransition() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    private fun onLoginSuccess(userDetail: UserDetail) {
        // Reached only from onGetUserDetailSuccess, which has already checked that the display
        // name is not null.
        val username = userDetail.getDisplayName()
        mcPreferenceManager.putString2("lastloginuser", username)
        appSettings.getConfig().getProxyDetails().setHostname(username)
        eventLogger.logInfo(resources.getString(R.string.user_login), LogDestination.SEND_TO_MC)
        if (this.isActivityVisible) {
            appSettings.setLoaded(true)
            ProxySettings.pending = true
            doUserOperation(username ?: "")
            val initIntent = Intent(this, BrowseContainerActivity::class.java)
            // forward pending deep link data to the browser
            if (deepLinkData != null && "" != deepLinkData) {
                initIntent.putExtra("deepLinkData", deepLinkData)
                initIntent.putExtra("deepLinkScheme", deepLinkScheme)
            }
            startActivity(initIntent)
            finish()
        } else {
            closeProgressDialog()
        }
        // Runs in both branches, so the endpoint is stored even when the screen was not visible.
        mcPreferenceManager.setDuasEndpoint(appSettings.getConfig().getCacheHandler().duasEndpoint)
    }

    /**
     * Finds or creates the user record, then prepares per-user state. For a new name such as
     * "alice", the first call inserts a record. If the returned id is 5 (greater than 0), a second
     * call finds the record and runs the setup. If the insert returns 0 or less, no setup runs.
     */
    private fun doUserOperation(username: String) {
        var user = userDao.getUserByName(username)
        if (user == null) {
            user = PageStat()
            user.title = username
            val userId = userDao.insertUser(user)
            if (userId > 0) {
                doUserOperation(username)
            }
        } else {
            // The order matters: the download location and settings are synced before the download
            // and app folders are created, and tabs and incomplete downloads are cleaned last.
            BrowserGlobals.setSavedCount(user.count)
            appHelper.fixDownloadLocation(userSettingDao)
            payloadHelper.applyDefaultSettings()
            appHelper.syncSettings(userSettingDao, payloadSettingDao)
            IoUtils.createDownloadFolder(mcPreferenceManager)
            IoUtils.createAppDataFolder(this)
            appHelper.clearTabsOnLaunch(tabDao)
            DownloadCleaner.deleteIncompleteFiles(true, contentDownloadDao)
        }
    }

    /**
     * Always logs the failure, shows the error view and hides the progress overlay. A retry
     * happens only for a non-IO error with isIdleTimeout set while isNetworkError is true.
     * Example: after a network-error launch, an ApiException from the user-detail call drops the
     * stored session and, if connected, reopens the login dialog.
     */
    internal fun onLoginError(th: Throwable, isIdleTimeout: Boolean=false) {
        eventLogger.logInfo(resources.getString(R.string.user_failed), LogDestination.SEND_TO_MC)
        binding.idpLoginLayoutErrorView.visibility = View.VISIBLE
        closeProgressDialog()
        if (isIdleTimeout && (th !is IOException) && isNetworkError) {
            isNetworkError = false
            mcPreferenceManager.clearSession(true)
            if (networkUtils.isNetworkConnected()) {
                binding.idpLoginLayoutErrorView.visibility = View.GONE
                initLoginManager()
            }
        }
    }

    private fun initLoginManager() {
        val loginFragment = IdpLoginFragment()
        // The listener is set before showing. After recreation, onCreate reattaches it by finding
        // the fragment through the same simpleName tag.
        loginFragment.idpAuthListener = this
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
        loginFragment.show(ft, IdpLoginFragment::class.java.simpleName)
    }

    private fun showProgressDialog() {
        if (progressDialogView == null) {
            // Inflated once and added on top of the root, which is cast to ViewGroup. Later calls
            // only make it visible again.
            progressDialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog_layout, null)
            progressDialogView?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            (binding.root as ViewGroup).addView(progressDialogView)
        }
        if (true != progressDialogView?.isVisible)
            progressDialogView?.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Hides the overlay before the view hierarchy is torn down.
        closeProgressDialog()
        super.onDestroy()
    }

    /*
    * called by IdpLoginFragment if some error occurs on IDP Login screen
    * */
    override fun onError() {
        binding.idpLoginLayoutErrorView.visibility = View.VISIBLE
        eventLogger.logInfo(resources.getString(R.string.user_failed), LogDestination.SEND_TO_MC)
    }

    /*
    * called by IdpLoginFragment if AccessCode retrieved successfully
    * */
    override fun onSuccess(consumeCode: ByteArray) {
        showProgressDialog()
        // On success the token manager continues with getUserDetail. Failures go to onLoginError
        // with isIdleTimeout at its default false, so no automatic retry follows.
        accessTokenManager.getAndStoreNewToken(consumeCode, ::getUserDetail, ::onLoginError)
    }

    /**
     * Internal so that it can be passed as a callback and used from the sign-in button when
     * isNetworkError is set.
     */
    internal fun getUserDetail() {
        idpUserDetailsManager.requestUserDetail(::onGetUserDetailSuccess, ::onGetUserDetailFailure)
    }

    private fun onGetUserDetailSuccess(userDetail: UserDetail) {
        // A reply without a display name is treated as a failure with isIdleTimeout true, which
        // lets onLoginError retry when the launch came from a network error.
        if (userDetail.getDisplayName() != null) {
            onLoginSuccess(userDetail)
        } else {
            logger.debug("[IdpLoginActivity][onGetUserDetailSuccess] " +
                    "Can not resolved username")
            onLoginError(ApiException("Can not resolved username"), isIdleTimeout = true)
        }
    }

    private fun onGetUserDetailFailure(code: Int, t: Throwable) {
        // The error code is only logged; the retry decision depends only on the throwable and the
        // flags.
        logger.debug("[IdpLoginActivity][onGetUserDetailFailure] error while fetching user " +
                "details. code= $code")
        onLoginError(t, isIdleTimeout = true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updates the pending deep link while the activity stays on top.
        initDeepLinkData(intent)
    }

    override fun onPause() {
        super.onPause()
        isActivityVisible = false
    }

    override fun onResume() {
        super.onResume()

        // When the isClearCache preference is set, clearing and restarting takes priority before
        // the screen is marked visible.
        if (mcPreferenceManager
                        .getBoolean("isClearCache", false)) {
            CommonUtils.clearCacheAndRestart(this, mcPreferenceManager)
        }
        isActivityVisible = true

        // If the config was lost while paused, the activity finishes instead of showing a screen
        // it cannot drive.
        if (appSettings.getConfig() == null) {
            finish()
        }
    }

    private fun closeProgressDialog() {
        // Only hides the overlay, which stays attached for reuse by showProgressDialog. If it was
        // never created, the call just logs.
        progressDialogView?.apply {
            if (this.visibility == View.VISIBLE) {
            this.visibility = View.GONE
            }
        }?: logger.debug("[IdpLoginActivity][closeProgressDialog] progressDialogView is null")
    }
}
