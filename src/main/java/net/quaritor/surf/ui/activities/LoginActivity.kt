/*
 * Runs the sign-in screen: it inflates the view binding, gets a LoginViewModel through an
 * injecting factory, injects its own fields, and then either leaves for ErrorActivity when no
 * config is loaded or sets up the username and password inputs. A submit from the sign-in button
 * or the keyboard's done action goes through initLoginManager, which checks connectivity and
 * passes the credentials to the view model. The view model's loading and message streams drive the
 * progress dialog and send each result string to onLoginSuccess or onLoginError. On success while
 * the screen is visible, doUserOperation prepares per-user storage and settings, and
 * BrowseContainerActivity is started with any deep-link extras kept from onCreate or onNewIntent.
 */
package net.quaritor.surf.ui.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.LoginBinding
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import download.dao.ContentDownloadDao
import app.history.HistoryStore
import app.settings.storage.PayloadSettingDao
import com.google.inject.Inject
import net.quaritor.surf.R
import net.quaritor.surf.common.AppState
import net.quaritor.surf.common.EventLogger
import net.quaritor.surf.common.LogDestination
import net.quaritor.surf.guice.InjectingViewModelFactory
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.managers.FeatureToggleManager
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.PageStat
import net.quaritor.surf.models.ThemeColors
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.ui.listeners.LoginInputListener
import net.quaritor.surf.urlfiltering.LoginCallback
import net.quaritor.surf.utils.AppHelper
import net.quaritor.surf.utils.BrowserGlobals
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.DefaultSettingsApplier
import net.quaritor.surf.utils.DownloadCleaner
import net.quaritor.surf.utils.IoUtils
import net.quaritor.surf.utils.NetworkUtils2
import net.quaritor.surf.utils.ProxySettings
import net.quaritor.surf.utils.ViewUtility
import net.quaritor.surf.utils.WebCacheCleaner
import net.quaritor.surf.viewmodel.LoginViewModel
import tabs.TabsStorage
import userdao.UserDao
import userdao.UserSettingDao

class LoginActivity : AppCompatActivity(), LoginCallback, LoginInputListener {

    @Inject
    private lateinit var eventLogger: EventLogger

    @Inject
    private lateinit var appSettings: AppSettings

    @Inject
    private lateinit var mcPreferenceManager: AgentPreferenceManager

    @Inject
    private lateinit var appHelper: AppHelper

    @Inject
    private lateinit var networkUtils: NetworkUtils2

    @Inject
    private lateinit var historyDao: HistoryStore

    @Inject
    private lateinit var contentDownloadDao: ContentDownloadDao

    @Inject
    private lateinit var userSettingDao: UserSettingDao

    @Inject
    private lateinit var tabDao: TabsStorage

    @Inject
    private lateinit var userDao: UserDao

    @Inject
    private lateinit var payloadSettingDao: PayloadSettingDao

    @Inject
    private lateinit var payloadHelper: DefaultSettingsApplier

    @Inject
    private lateinit var featureToggleManager: FeatureToggleManager

    /**
     * Progress dialog made by showLoadingDialog; the message observer also passes it to
     * onLoginSuccess, which closes it when the screen is not visible.
     */
    private var dialog: Dialog? = null
    /**
     * Set to true in onResume and false in onPause; onLoginSuccess opens the browser only while
     * this is true.
     */
    private var isActivityVisible = false
    private val TAG = "[LoginActivity]"
    /**
     * Deep-link extras kept from the launching or newest intent; they are forwarded to
     * BrowseContainerActivity only when deepLinkData is non-null and non-empty.
     */
    private var deepLinkData: String? = null
    private var deepLinkScheme: String? = null
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var binding: LoginBinding
    /**
     * Branding colours and theme image, read from appSettings or a default; it must be assigned
     * before setIds, which reads it.
     */
    private lateinit var brandingConfigurationSettings: ThemeColors

    private val logger: Logger = LoggerHolder.getLogger()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The injector is fetched first so the factory can build the view model with injected
        // dependencies.
        val injector = InjectorProvider.getInstance().injector
        loginViewModel = ViewModelProvider(
            this,
            InjectingViewModelFactory(injector)
        )[LoginViewModel::class.java]

        // Field injection must come before appSettings is read a few lines below, because every
        // @Inject field is lateinit and would throw if read unassigned.
        InjectorProvider.getInstance().injector.injectMembers(this)
        ViewUtility.setupActivity(this)
        brandingConfigurationSettings =
            CommonUtils.getBrandingOrDefault(appSettings)
        // Observers are registered before the config check, so they are attached even on the path
        // that finishes into ErrorActivity.
        observe()
        // A null config sends the user to ErrorActivity and finishes this screen without setting
        // up the inputs.
        if (appSettings.getConfig() == null) {
            val intent =
                Intent(applicationContext, ErrorActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

            // When CommonUtils reports the app as in the background, only the session timeout
            // toast is shown and onCreate returns here, so the inputs get no listeners and the
            // proxy, saved-count and back-press setup below are skipped.
            if (CommonUtils.isInBackground()) {
                logger.info(TAG + "[SessionController][showToast] ExampleApp is in foreground")
                ViewUtility.showToastOnMainThread(
                    this,
                    getString(R.string.session_timeout_notification_title)
                )
                return
            }
            setIds()
            setListener()
            val intent = intent
            initDeepLinkData(intent)
            // Marks settings as not loaded; onLoginSuccess sets this back to true before opening
            // the browser.
            appSettings.setLoaded(false)
            setParentLayoutParams(binding.parentLayout)
        }
        // These resets also run on the ErrorActivity path; a later success sets pending to true
        // again and doUserOperation restores the saved count.
        ProxySettings.pending = false
        BrowserGlobals.setSavedCount(0)

        // The callback is enabled from creation, so back always clears appSettings and finishes
        // instead of using the default back handling.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    appSettings.clear()
                    finish()
                }
            }
        )
    }

    /**
     * Wires two streams: loading shows or hides the progress dialog, and message routes each
     * result string to a success or error handler.
     */
    private fun observe() {
        loginViewModel.loading
            .observe(this) { isLoading: Boolean ->
                if (isLoading) {
                    showLoadingDialog()
                } else {
                    hideLoadingDialog()
                }
            }

        loginViewModel.message
            .observe(this) {
                // While AppState reports active, every message, success included, is shown as the
                // block command error and goes no further.
                if (AppState.getInstance().isActive) {
                    onLoginError(getString(R.string.block_command_message))
                    return@observe
                }
                // Known codes map to localized strings; any other string is shown as sent, e.g. a
                // text produced by the view model.
                when (it) {
                    "success" -> onLoginSuccess(dialog)
                    "fail" -> {
                        onLoginError(
                            getString(R.string.loginError)
                        )
                    }

                    "password_fail" -> {
                        onLoginError(
                            getString(R.string.login_error_password)
                        )
                    }

                    "email_fail" -> {
                        onLoginError(
                            getString(R.string.login_email)
                        )
                    }
                    else -> onLoginError(it!!)
                }
            }
    }

    private fun showLoadingDialog() {
        // Returning early when a dialog is already showing keeps repeated loading emissions from
        // stacking dialogs; otherwise a new dialog replaces the field.
        if (dialog?.isShowing == true) {
            return
        }

        dialog = Dialog(this).apply {
            // Android requires the title feature to be removed before content is set on the
            // dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.progress_bar_loading)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * Only dismisses; the field keeps the dismissed dialog, and showLoadingDialog replaces it next
     * time because isShowing is then false.
     */
    private fun hideLoadingDialog() {
        dialog?.dismiss()
    }

    /**
     * Gives both input fields the same hint, floating text, colours and typing listener, differing
     * only in input type and masking, then applies branding colours and the optional logo.
     */
    private fun setIds() {
        binding.cilUsername.setMainTextHint(
            this.resources.getString(R.string.username)
        )
        binding.cilUsername.setFloatingText(
            this.resources.getString(R.string.username)
        )
        binding.cilUsername.setTypingListener(this)
        binding.cilUsername.setFloatingTextColor(
            ContextCompat.getColor(
                this,
                R.color.floating_text_color
            )
        )
        binding.cilUsername.setHintTextColor(
            ContextCompat.getColor(
                this,
                R.color.bottom_line_color
            )
        )
        binding.cilUsername.setInputType(InputType.TYPE_CLASS_TEXT)
        binding.cilUsername.setBottomLineColor(
            ContextCompat.getColor(this, R.color.bottom_line_color)
        )
        binding.cilPassword.setMainTextHint(
            this.resources.getString(R.string.password)
        )
        binding.cilPassword.setFloatingText(
            this.resources.getString(R.string.password)
        )
        binding.cilPassword.setTypingListener(this)
        binding.cilPassword.setFloatingTextColor(
            ContextCompat.getColor(
                this,
                R.color.floating_text_color
            )
        )
        binding.cilPassword.setHintTextColor(
            ContextCompat.getColor(
                this,
                R.color.bottom_line_color
            )
        )
        // The password variation together with PasswordTransformationMethod masks the typed
        // characters.
        binding.cilPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        binding.cilPassword.setTransformationMethod(PasswordTransformationMethod())
        binding.cilPassword.setBottomLineColor(
            ContextCompat.getColor(this, R.color.bottom_line_color)
        )

        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )

        binding.btnSignIn.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )

        binding.loginError.setTextColor(
            brandingConfigurationSettings
                .getTabBarColor()
        )
        binding.versionView.setTextColor(
            brandingConfigurationSettings
                .toolbarColor
        )
        ViewUtility.applyStatusBarColor(
            this,
            brandingConfigurationSettings
                .getToolbarTextColor()
        )

        // themeName is decoded as a Base64 image; when it is non-empty, the logo is replaced only
        // if decoding yields a bitmap, while the powered-by line is shown either way.
        val themeName = brandingConfigurationSettings.themeName

        if (!TextUtils.isEmpty(themeName)) {
            val imageBitmap = ViewUtility.decodeBase64Image(
                themeName
            )
            if (imageBitmap != null) {
                binding.ivLogo.setImageBitmap(imageBitmap)
            }
            binding.versionView.setPoweredByVisibility(View.VISIBLE)
        }
    }

    private fun setListener() {
        // Only the done action submits and returns true to consume it; any other action returns
        // false so the editor handles it normally.
        binding.cilPassword.setOnEditorActionListener { v: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard(this, v!!)
                initLoginManager()
                return@setOnEditorActionListener true
            }
            false
        }
        // The button also hides the error area before submitting, which the keyboard path does
        // not.
        binding.btnSignIn.setOnClickListener { view: View? ->
            binding.bottomLayout.visibility = View.GONE
            hideSoftKeyboard(this, view!!)
            initLoginManager()
        }
    }

    /**
     * Hides the keyboard using the given view's window token, with no extra flags.
     */
    fun hideSoftKeyboard(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            view.applicationWindowToken,
            0
        )
    }

    /**
     * Called when the login succeeds; opens the browser if this screen is visible,
     * otherwise closes the given progress dialog.
     */
    override fun onLoginSuccess(dialog: Dialog?) {
        val userName = binding.cilUsername.getMainText()
        // When the last stored user differs from the entered name, all web cache is cleared before
        // the new name is saved, so a new user does not start with another user's cache.
        if (mcPreferenceManager.getString("lastloginuser", "") != userName) {
            WebCacheCleaner(this, appHelper).clearAll()
        }
        mcPreferenceManager.putString2("lastloginuser", userName)
        // The entered name is written into the config's proxy details as the hostname.
        appSettings.getConfig().proxyDetails.hostname = userName

        eventLogger.logInfo(resources.getString(R.string.user_login), LogDestination.SEND_TO_MC)
        // Only a visible screen moves on; when paused, only the dialog passed in is closed and the
        // user stays here.
        if (isActivityVisible) {
            appSettings.setLoaded(true)
            ProxySettings.pending = true
            doUserOperation()
            val intent = Intent(this, BrowseContainerActivity::class.java)
            if (deepLinkData != null && "" != deepLinkData) {
                intent.putExtra("deepLinkData", deepLinkData)
                intent.putExtra("deepLinkScheme", deepLinkScheme)
            }
            startActivity(intent)
            finish()
        } else {
            closeProgressDialog(dialog)
        }
    }

    /**
     * Looks up the stored record for the entered name; when none exists it inserts one titled with
     * that name and, if the insert returns a positive value, calls itself again so the second pass
     * finds the record and runs the setup steps. If the insert returns zero or less, setup is
     * skipped entirely.
     */
    private fun doUserOperation() {
        var pageStat = userDao.getUserByName(binding.cilUsername.getMainText())
        if (pageStat == null) {
            pageStat = PageStat()
            pageStat.title = binding.cilUsername.getMainText()
            val rrr = userDao.insertUser(pageStat)
            if (rrr > 0) {
                doUserOperation()
            }
            return
        } else {
            // Restores the saved count that onCreate reset to zero, taken from the user's stored
            // record.
            BrowserGlobals.setSavedCount(pageStat.count)
        }

        // After the record is found, settings are fixed and synced, folders are created, tabs
        // cleared and incomplete downloads deleted, in this order.
        appHelper.fixDownloadLocation(userSettingDao)
        payloadHelper.applyDefaultSettings()
        appHelper.syncSettings(
            userSettingDao,
            payloadSettingDao
        )
        IoUtils.createDownloadFolder(mcPreferenceManager)
        IoUtils.createAppDataFolder(this)
        appHelper.clearTabsOnLaunch(tabDao)
        DownloadCleaner.deleteIncompleteFiles(
            true,
            contentDownloadDao

        )
    }

    /**
     * overrides method for the login error response.
     */
    override fun onLoginError(loginErrorResponse: String) {
        // The icon is given bounds equal to its own intrinsic size when the drawable exists.
        val errorIcon = ContextCompat.getDrawable(this, R.drawable.ic_icon_error)
        if (errorIcon != null) {
            errorIcon.setBounds(
                0, 0,
                errorIcon.intrinsicWidth,
                errorIcon.intrinsicHeight
            )
        }
        // The branch is chosen by comparing the text with localized strings, so callers must pass
        // exactly those strings: email errors go on the username field, password errors on the
        // password field with both hints cleared, and anything else, such as the network message,
        // appears in the bottom error area. Each branch logs the same failure event.
        if (loginErrorResponse == getString(R.string.login_email)) {
            eventLogger.logInfo(
                resources.getString(R.string.user_failed),
                LogDestination.SEND_TO_MC
            )
            binding.cilUsername.setMainTextHint("")
            binding.cilUsername.setError(loginErrorResponse)
        } else if (loginErrorResponse == getString(R.string.login_error_password)) {
            eventLogger.logInfo(
                resources.getString(R.string.user_failed),
                LogDestination.SEND_TO_MC
            )
            binding.cilPassword.setMainTextHint("")
            binding.cilUsername.setMainTextHint("")
            binding.cilPassword.setError(loginErrorResponse)
        } else {
            eventLogger.logInfo(
                resources.getString(R.string.user_failed),
                LogDestination.SEND_TO_MC
            )
            binding.cilPassword.clearFocus()
            binding.cilUsername.clearFocus()
            binding.loginError.text = loginErrorResponse
            binding.bottomLayout.visibility = View.VISIBLE
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Refreshes deep-link extras when the activity receives a new intent; an intent without
        // deepLinkData leaves the earlier values in place.
        initDeepLinkData(intent)
    }

    override fun onStartTyping() {
        // Hides the error area as soon as the user types in either field.
        binding.bottomLayout.visibility = View.GONE
    }

    /**
     * With no connection, the network message goes to onLoginError's general branch and no request
     * is sent; otherwise the entered name, password and session device id go to the view model,
     * whose result returns through the message observer.
     */
    private fun initLoginManager() {
        //check network connectivity
        val isNetworkAvailable = networkUtils.isNetworkConnected
        if (isNetworkAvailable) {
            val userName = binding.cilUsername.getMainText()
            val password = binding.cilPassword.getMainText()
            loginViewModel.login(
                userName!!,
                password!!,
                appSettings.getSession().deviceId
            )
        } else {
            val connectionErr = getString(R.string.network_toast)
            onLoginError(connectionErr)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the form width for the new configuration, since orientation is one of its
        // inputs.
        setParentLayoutParams(binding.parentLayout)
    }

    /**
     * Phones in portrait get full width; large screens, or any screen in landscape, get the fixed
     * width from dp_420, e.g. a phone turned to landscape switches from full width to that fixed
     * width.
     */
    private fun setParentLayoutParams(parentLayout: LinearLayout) {
        if (!ViewUtility.isLargeScreen(this)
            && ViewUtility.getOrientation(this) != Configuration.ORIENTATION_LANDSCAPE
        ) {
            val layoutParams = parentLayout.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            parentLayout.layoutParams = layoutParams
        } else {
            val layoutParams = parentLayout.layoutParams
            layoutParams.width = ViewUtility.getDimensionOffset(this, R.dimen.dp_420)
            parentLayout.layoutParams = layoutParams
        }
    }

    override fun onPause() {
        super.onPause()
        isActivityVisible = false
    }

    override fun onResume() {
        super.onResume()
        // When the isClearCache preference is set, CommonUtils clears the cache and restarts
        // before the visibility flag is set.
        if (mcPreferenceManager.getBoolean("isClearCache", false)) {
            CommonUtils.clearCacheAndRestart(this, mcPreferenceManager)
        }
        isActivityVisible = true
        // A config that became null while the screen was away ends this screen on return.
        if (appSettings.getConfig() == null) {
            finish()
        }
    }

    private fun initDeepLinkData(intent: Intent) {
        val extras = intent.extras
        // Both values are read only when the deepLinkData key is present; deepLinkScheme becomes
        // null if its key is absent.
        if (extras != null && extras.containsKey("deepLinkData")) {
            deepLinkData = extras.getString("deepLinkData")
            deepLinkScheme = extras.getString("deepLinkScheme")
        }
    }

    /**
     * Method to close the Progress dialog.
     */
    private fun closeProgressDialog(progressDialog: Dialog?) {
        // A null dialog is only logged; an existing dialog is dismissed only if it is still
        // showing.
        if (progressDialog == null) {
            logger.log(TAG + "[closeProgressDialog] progressDialog is null", false)
            return
        }
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
}
