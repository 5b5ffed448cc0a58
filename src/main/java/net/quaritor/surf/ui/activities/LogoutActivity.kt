package net.quaritor.surf.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.binding.ErrorActivityBinding
import com.google.inject.Inject
import download.dao.ContentDownloadDao
import net.quaritor.surf.R
import net.quaritor.surf.common.AppState
import net.quaritor.surf.common.LoadConfigurationCountdownTimer
import net.quaritor.surf.controller.NotificationHelper
import net.quaritor.surf.controller.SessionTimeoutController
import net.quaritor.surf.downloadmanger.DownloadManager2
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.mccommunication.mccommands.LogoutReason
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.services.BrowserTrackingService
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.ui.customwidget.CustomButton
import net.quaritor.surf.urlfiltering.UrlFilterManager
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.NetworkUtils2
import net.quaritor.surf.utils.ProxySettings
import net.quaritor.surf.utils.ViewUtility

/**
 * This activity is used while the browser logs out, e.g. after clearing cache or a session timeout.
 * It displays the logout screen to indicate that the logout process is in progress.
 */
class LogoutActivity : AppCompatActivity() {
    /**
     * This value is not read anywhere in this class.
     */
    private val LOGOUT_REQUEST_CODE = 123

    @Inject
    private lateinit var preferenceManager: AgentPreferenceManager

    @Inject
    private lateinit var downloadModule: DownloadManager2

    @Inject
    private lateinit var appSettings: AppSettings

    @Inject
    private lateinit var loadConfigurationCountdownTimer: LoadConfigurationCountdownTimer

    @Inject
    private lateinit var configurationController: SessionTimeoutController

    @Inject
    private lateinit var mcPreferenceManager: AgentPreferenceManager

    @Inject
    private lateinit var networkUtils: NetworkUtils2

    @Inject
    private lateinit var contentDownloadDao: ContentDownloadDao

    @Inject
    private lateinit var notificationController: NotificationHelper

    private lateinit var binding: ErrorActivityBinding
    private var isAppInBackground: Boolean = false
    private var logoutType: LogoutReason? = null

    /**
     * isProgressComplete field is set to true when the browser isn't downloading data from the network
     * by monitoring downloading list using dao,
     * and used here for controlling the close button click event
     */
    private var isProgressComplete = false


    /**
     * This BroadcastReceiver is responsible for handling the broadcast to finish the LogoutActivity.
     * It listens for the action "finish_logout_activity" and finishes the activity when the broadcast is received.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The action is checked again even though the receiver is registered only for this action.
        override fun onReceive(context: Context, intent: Intent) {
            // Check if the broadcast action is "finish_logout_activity"
            if (intent.action == "finish_logout_activity") {
                // Finish the LogoutActivity
                finish()
            }
        }
    }

    /**
     * Back is enabled from the start and goes through closeApp, so it does nothing until polling
     * finds no active downloads.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeApp()
        }
    }

    /**
     * initView is used to initialize the views
     */
    private fun initViews() {
        // Both colours use the same default when the key is not stored. An empty logo string skips
        // the branding block below.
        val primaryColor = mcPreferenceManager.getInt("KEY_THEME_PRIMARY_COLOR", Color.parseColor("#2F72A8"))
        val brandLogo = mcPreferenceManager.getString("KEY_BRAND_LOGO", "")
        val statusBarColor = mcPreferenceManager.getInt("KEY_STATUS_BAR_PRIMARY_COLOR", Color.parseColor("#2F72A8"))

        binding.logoutProgress.visibility = View.VISIBLE
        // The pending proxy flag is read here before the next line resets it. Swapping the two
        // lines would always show the exit text.
        binding.authenticationMessage.text =
            getString(if (ProxySettings.pending) R.string.logout else R.string.exit)

        ProxySettings.pending = false

        binding.versionView.setTextColor(primaryColor)
        setParentLayoutParams(binding.mainFrame)
        ViewUtility.applyStatusBarColor(this, statusBarColor)
        // The close button starts hidden. Among the logout reasons, only CONFIGURATION_UPDATE
        // makes it visible, in setFinalValues.
        binding.closeAppButton.visibility = View.GONE
        binding.closeAppButton.setBackground(primaryColor, this)
        binding.closeAppButton.setOnClickListener {
            closeApp()
        }

        // If the logo fails to decode, the layout's default image stays, but the powered-by line
        // is still shown.
        if (brandLogo.isNotEmpty()) {
            val image = ViewUtility.decodeBase64Image(brandLogo)
            image?.let {
                binding.ivLogo.setImageBitmap(it)
            }
            binding.versionView.setPoweredByVisibility(View.VISIBLE)
        }
    }

    private fun setButtonLayoutParam(button: CustomButton) {
        val layoutParams = button.layoutParams
        // A screen type of 2 gets a fixed button width, any other a full width
        when (ViewUtility.getOrientation(this)) {
            2 -> {
                layoutParams.width = ViewUtility.getDimensionOffset(this, R.dimen.dp_360)
            }
            else -> layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        button.layoutParams = layoutParams
    }

    private fun closeApp() {
        // The process is killed only after downloads have drained and only for a configuration
        // update or an un-enrolment.
        if (isProgressComplete && (logoutType == LogoutReason.CONFIGURATION_UPDATE || logoutType == LogoutReason.AGENT_UN_ENROLLED)) {
            Process.killProcess(Process.myPid())
        } else if (logoutType != LogoutReason.CONFIGURATION_UPDATE || logoutType != LogoutReason.AGENT_UN_ENROLLED) {
            // Until polling has seen an empty download list, a close request is ignored.
            if (isProgressComplete) {
                finish()
                AppState.getInstance().isPending = false
                appSettings.clear()
            }
        }
    }

    /**
     * setFinalValues is used to set the final values for the views after displaying the process started
     *
     * @param textView the TextView to set the final values
     */
    private fun setFinalValues(textView: TextView) {
        // Set final values for the views based on the logoutType
        when (logoutType) {
            LogoutReason.WIPE_BROWSER -> textView.text = getString(R.string.clear_cache_message)
            LogoutReason.BLOCK_USER -> textView.text = getString(R.string.block_command_message)
            LogoutReason.SESSION_TIMEOUT -> textView.text = getString(R.string.session_timeout_notification_title)
            LogoutReason.CONFIGURATION_UPDATE -> {
                // Only a configuration update clears notifications here and reveals the close
                // button.
                notificationController.cancelAll2()
                textView.text = getString(R.string.logout_status_onpayload_change)
                binding.closeAppButton.visibility = View.VISIBLE
            }
            LogoutReason.AGENT_UN_ENROLLED -> {
                // The two strings are joined with a single space into one message.
                textView.text = (getString(R.string.application_not_configured)
                        + " " + getString(R.string.contact_admin_info))
            }
            else -> {}
        }
        // Hide the logoutProgress view
        binding.logoutProgress.visibility = View.GONE
    }

    /**
     * setInitalValues is used to set the initial values for the views before displaying the process started
     */
    private fun setInitialValues() {
        // Show the logoutProgress view
        binding.logoutProgress.visibility = View.VISIBLE
        // The tracking service is stopped before the download polling starts.
        stopService(Intent(this, BrowserTrackingService::class.java))
        // Create a Handler to poll until no downloads are left
        val handler = Handler(Looper.getMainLooper())

        // The first check runs on the next main-loop pass. While the DAO still lists downloading
        // content, it rechecks every 200 ms with no upper limit. For example, downloads that end
        // after 1 s cause about five rechecks.
        handler.post(object : Runnable {
            override fun run() {
                if (contentDownloadDao.getDownloadingContents().isEmpty()) {
                    // The flag is set before the final text and button appear, so closeApp already
                    // accepts the first click.
                    isProgressComplete = true
                    setFinalValues(binding.authenticationMessage)
                } else {
                    // If downloads are still pending, post the Runnable again after 200 milliseconds
                    handler.postDelayed(this, 200)
                }
            }
        })
    }

    /**
     * sets the layout params for the main background layout as per device
     */
    private fun setParentLayoutParams(mainFrameLayout: LinearLayout) {
        // Tablets always get the dp_420 width. Phones get it only for screen type 2, and any other
        // type gets full width.
        if (!ViewUtility.isLargeScreen(this)) {
            when (ViewUtility.getOrientation(this)) {
                2 -> {
                    val params = mainFrameLayout.layoutParams
                    params.width = ViewUtility.getDimensionOffset(this, R.dimen.dp_420)
                    mainFrameLayout.layoutParams = params
                }
                else -> {
                    // set full width
                    val params = mainFrameLayout.layoutParams
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    mainFrameLayout.layoutParams = params
                }
            }
        } else {
            // Set width for tablets
            val params = mainFrameLayout.layoutParams
            params.width = ViewUtility.getDimensionOffset(this, R.dimen.dp_420)
            mainFrameLayout.layoutParams = params
        }
    }

    /**
     * Screen type can change on rotation, so both widths are applied again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setButtonLayoutParam(binding.closeAppButton)
        setParentLayoutParams(binding.mainFrame)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first, because the intent handling below uses the injected fields.
        InjectorProvider.getInstance().injector.injectMembers(this)

        intent?.let {
            appSettings.isEnabled = true
            isAppInBackground = it.getBooleanExtra("isAppInBackground", false)
            // The reason travels under the "istimeout" key. If it is absent, logoutType stays null
            // and setFinalValues only hides the progress view.
            logoutType = it.getSerializableExtra("istimeout") as LogoutReason?
            if (it.getBooleanExtra("isnotificationpressed", false)) {
                // Cancel the last download
                downloadModule.cancelLastDownload()
                // Opening from the notification also stops pending work: the last download, the
                // configuration timer and the session timer.
                loadConfigurationCountdownTimer.cancel()
                // Stop the user interaction monitor
                configurationController.stopSessionTimer()
                // Cancel all notifications
                notificationController.cancelAll2()
            }
        }
        // Move the task to the background if that check is already set
        if (isAppInBackground)
            // This moves the whole task to the back, but the activity still builds its views and
            // runs the logout.
            moveTaskToBack(true)

        // Inflate the layout using view binding
        binding = ErrorActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initViews reads and resets the pending proxy flag before polling starts.
        initViews()
        setInitialValues()
        //set the loaded flag to false
        appSettings.isLoaded = false
        // Settings are cleared right away on create. closeApp clears them again when finishing.
        AppState.getInstance().isPending = false
        appSettings.clear()
        // Reset the UrlFilterManager
        UrlFilterManager.reset()
        // Register a local broadcast receiver to handle the finish of LogoutActivity
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // The receiver lets other components close this screen. It is unregistered in onDestroy.
        localBroadcastManager.registerReceiver(
            broadcastReceiver,
            IntentFilter("finish_logout_activity")
        )

        setButtonLayoutParam(binding.closeAppButton)
        // Start the IDP logout activity only if a DUAS endpoint is set
        if (preferenceManager.getDuasEndpoint().isNotEmpty()) {
            if (networkUtils.isNetworkConnected()) {
                // Launch the IDP logout activity
                startActivity(Intent(this, IdpLogoutActivity::class.java))
            } else {
                ViewUtility.showToastOnMainThread(this, getString(R.string.network_toast))
            }
        }

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister the local broadcast receiver
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so a clear-cache request set while the screen was
        // paused is picked up on return.
        if (mcPreferenceManager.getBoolean("isClearCache", false)) {
            CommonUtils.clearCacheAndRestart(this, mcPreferenceManager)
        }
    }
}
