/*
 * Shows a screen that stays up while any permission reported by PermissionUtils is missing, then
 * hands control to SplashActivity through callSplash. onCreate inflates the binding, injects
 * preferences and settings, and applies the stored theme colour and brand logo. It can jump
 * straight to the splash screen when no config is loaded. onResume re-checks permissions each time
 * the user returns, for example from the system settings page opened by the permission button. It
 * then either fills the missing-permission list or restarts through the splash screen, passing
 * along any deep-link extras captured from the intents.
 */
package net.quaritor.surf.ui.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.binding.ErrorActivityBinding
import com.google.inject.Inject
import net.quaritor.surf.R
import net.quaritor.surf.common.AppState
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.ui.customwidget.CustomButton
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.PermissionUtils
import net.quaritor.surf.utils.ViewUtility

class ErrorActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Filled only when the intent extras contain "deepLinkData". callSplash forwards both values
     * only when this one is non-null and non-empty.
     */
    private var deepLinkData: String? = null
    private var deepLinkScheme: String? = null

    /**
     * Starts true, but onResume always recomputes it from checkAndRequestPermissions before it is
     * read there.
     */
    private var isPermissionsDialogShowing = true

    /**
     * Set to true whenever hasAllPermissions is false in onCreate or onResume, and never reset in
     * this class. onResume redirects to the splash screen only when it is true, so a screen that
     * opened with every permission granted is not redirected by onResume.
     */
    private var isAppPermissionsChanged = false
    /**
     * Starts true and turns false when permissions are missing. While it is false, the config
     * check in onCreate is skipped.
     */
    private var isAllMandatoryPermissionsGranted = true
    private lateinit var binding: ErrorActivityBinding


    private lateinit var appPermissionsUtil: PermissionUtils

    /**
     * Filled by injectMembers in onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    private lateinit var mcPreferenceManager: AgentPreferenceManager
    private var themePrimaryColor = 0
    private var brandLogo: String = ""

    @Inject
    private lateinit var mAppSettings: AppSettings

    /**
     * Registered in onCreate and unregistered in onDestroy. A null action or any other action is
     * ignored.
     */
    private val logoutBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null) {
                when (action) {
                    "finish_logout_activity" -> {
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ErrorActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Must run before the preference reads below, because both injected fields are lateinit.
        InjectorProvider.getInstance().injector.injectMembers(this)
        // Both colours fall back to the same hex value when no preference is stored. This colour
        // must be read before initUI, which paints with it.
        themePrimaryColor = mcPreferenceManager.getInt(
            "KEY_THEME_PRIMARY_COLOR", Color.parseColor(
                "#2F72A8"
            )
        )
        brandLogo = mcPreferenceManager.getString("KEY_BRAND_LOGO", "")
        ViewUtility.applyStatusBarColor(this, mcPreferenceManager.getInt("KEY_STATUS_BAR_PRIMARY_COLOR", Color.parseColor("#2F72A8")))
        initUI()
        appPermissionsUtil =
            PermissionUtils.getInstance(
                this,
                applicationContext
            )
        appPermissionsUtil.updateContext(this, applicationContext)

        // Deep-link extras are captured in onCreate only on this branch. When every permission is
        // already granted, only onNewIntent can supply them.
        if (!appPermissionsUtil.hasAllPermissions()) {
            binding.layoutAuthMessageMain.visibility = View.GONE
            isPermissionsDialogShowing = false
            isAllMandatoryPermissionsGranted = false
            isAppPermissionsChanged = true
            initDeepLinkData(intent)
        }


        //for mandatory permissions.
        if (mAppSettings.getConfig() == null && isAllMandatoryPermissionsGranted) {
            // Reached only when no config exists and all permissions were granted. callSplash runs
            // if location, phone or camera is not granted. For example, if location and phone are
            // granted but camera is not, the innermost branch calls it; if all three are granted,
            // the screen stays.
            if (appPermissionsUtil.isLocationGranted()) {
                if (appPermissionsUtil.isPhoneGranted()) {
                    if (!appPermissionsUtil.isCameraGranted()) {
                        callSplash()
                    }
                } else {
                    callSplash()
                }
            } else {
                callSplash()
            }
        }

        // Registered after any callSplash above, so a finishing activity still registers, and
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(logoutBroadcastReceiver, IntentFilter("finish_logout_activity"))
        setButtonLayoutParam(binding.btnAppPermission)
        setButtonLayoutParam(binding.closeAppButton)
        setParentLayoutParams(binding.mainFrame)
        // Bound to this activity's lifecycle, so the callback is removed automatically when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun initUI() {

        binding.btnAppPermission.setOnClickListener(this)
        binding.btnAppPermission.setBackground(themePrimaryColor, this)
        binding.closeAppButton.setBackground(themePrimaryColor, this)
        binding.versionView.setTextColor(themePrimaryColor)
        // An empty preference keeps the layout's default logo. If decoding fails, the default
        // image stays, but the powered-by label is still shown.
        if (brandLogo.isNotEmpty()) {
            val bitmap = ViewUtility.decodeBase64Image(brandLogo)
            if (bitmap != null) {
                binding.ivLogo.setImageBitmap(bitmap)
            }
            binding.versionView.setPoweredByVisibility(View.VISIBLE)
        }
        // Closing terminates the whole app process.
        binding.closeAppButton.setOnClickListener { Process.killProcess(Process.myPid()) }
    }

    /**
     * Finishes first, then marks the app state pending and clears the settings.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            AppState.getInstance().setPending(true)
            mAppSettings.clear()
        }
    }


    /**
     * Uses the 300dp dimension on large screens or in landscape, and full width otherwise. A null
     * button throws at the assertion, and a parent that is not a LinearLayout fails the cast.
     */
    private fun setButtonLayoutParam(button: CustomButton?) {
        val layoutParams =
            button!!.layoutParams as LinearLayout.LayoutParams
        if (ViewUtility.isLargeScreen(applicationContext) || ViewUtility.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            val displayWidth = ViewUtility.getDimensionOffset(this, R.dimen.dp_300)
            layoutParams.width = displayWidth
            button.layoutParams = layoutParams
        } else {
            //for phones
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            button.layoutParams = layoutParams

        }
    }

    /**
     * Same rule as the buttons, but with the 420dp dimension for the whole frame.
     */
    private fun setParentLayoutParams(layout: LinearLayout?) {
        if (ViewUtility.isLargeScreen(this) || ViewUtility.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutParams = layout!!.layoutParams
            val displayWidth = ViewUtility.getDimensionOffset(this, R.dimen.dp_420)
            layoutParams.width = displayWidth
            layout.layoutParams = layoutParams
        } else {
            val layoutParams = layout!!.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layout.layoutParams = layoutParams
        }
    }

    /**
     * Inflating with a null root drops the item's XML layout params, so addView applies the list's
     * default params.
     */
    @SuppressLint("InflateParams")
    private fun addPermissions(permissions: String) {
        val inflater = LayoutInflater.from(applicationContext)
        val view = inflater.inflate(R.layout.layout_permission_item, null)
        val permissionName = view.findViewById<TextView>(R.id.tvPermissionName)!!
        permissionName.text = permissions
        binding.layoutPermissionsList.addView(view)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK plus finish() keeps this screen off the back stack once the splash
     * screen starts.
     */
    private fun callSplash() {
        val intent = Intent(this, SplashActivity::class.java)
        if (deepLinkData != null && "" != deepLinkData) {
            intent.putExtra(
                "deepLinkData",
                deepLinkData
            )
            intent.putExtra("deepLinkScheme", deepLinkScheme)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Opens the system app-details page for this package. Returning from it triggers onResume,
     * which re-checks the permissions.
     */
    private fun showAppPermissionsScreen() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageName, null)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Triggers a cache clear and restart, but execution still continues into the permission
        // checks below.
        if (mcPreferenceManager.getBoolean("isClearCache", false)) {
            CommonUtils.clearCacheAndRestart(
                this,
                mcPreferenceManager
            )
        }
        if (!appPermissionsUtil.hasAllPermissions()) {
            isAppPermissionsChanged = true
            isPermissionsDialogShowing = false
            isAllMandatoryPermissionsGranted = false
            binding.layoutAuthMessageMain.visibility = View.GONE
        }
        // A true result means a permission dialog is pending. Only when it is false does the
        // full-permission check decide whether to continue.
        val showDialog = appPermissionsUtil.checkAndRequestPermissions()
        if (showDialog) {
            isPermissionsDialogShowing = true
            isAllMandatoryPermissionsGranted = false
        } else {
            isPermissionsDialogShowing = false
            isAllMandatoryPermissionsGranted = appPermissionsUtil.hasAllPermissions()
        }

        // There are three outcomes: a pending dialog shows the list, all permissions granted after
        // a change resets the state and restarts, and anything else leaves the screen as it is.
        if (isPermissionsDialogShowing) {
            binding.layoutAuthMessageMain.visibility = View.GONE
            binding.btnAppPermission.visibility = View.VISIBLE
            binding.layoutPermissionsMain.visibility = View.VISIBLE
            initAppPermissionsList()
        } else if (isAllMandatoryPermissionsGranted) {
            if (isAppPermissionsChanged) {
                appPermissionsUtil.resetPermissionState()
                callSplash()
            }
        }
    }


    /**
     * Replaces the stored deep link only when the new intent carries the key. Otherwise the
     * earlier values are kept.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.extras != null && intent.extras!!.containsKey(
                "deepLinkData"
            )
        ) {
            initDeepLinkData(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutBroadcastReceiver)
    }

    /**
     * Clearing first keeps repeated resumes from duplicating rows.
     */
    private fun initAppPermissionsList() {
        binding.layoutPermissionsList.removeAllViews()
        // The assertion throws if getMissingPermissions returns null.
        val listMissing = appPermissionsUtil.getMissingPermissions()!!
        if (listMissing.isNotEmpty()) {
            var isInitialized = false
            for (missing in listMissing) {
                val name = appPermissionsUtil.getPermissionLabel(
                    missing
                )
                // Labels contained, case-insensitively, in the R.string.MobiControl_label text
                // produce at most one row. For example, two missing permissions whose labels both
                // appear in that text add a single row, while every other label adds its own row.
                if (name != null && "" != name) {
                    val permissionName = getString(R.string.MobiControl_label)
                    if (permissionName.contains(
                            name,
                            ignoreCase = true
                        )
                    ) {
                        if (!isInitialized) {
                            addPermissions(name)
                            isInitialized = true
                        }
                    } else {
                        addPermissions(name)
                    }
                }
            }
        }
    }

    /**
     * Only the permission button is routed here. The close button uses its own lambda in initUI.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnAppPermission -> showAppPermissionsScreen()
        }
    }

    /**
     * The scheme is read without checking for its key. An absent "deepLinkScheme" gives null,
     * which Kotlin's nullable toString turns into the text "null".
     */
    private fun initDeepLinkData(intent: Intent?) {
        if (null != intent && null != intent.extras) {
            if (intent.extras!!
                    .containsKey("deepLinkData")
            ) {
                deepLinkData =
                    intent.extras!!["deepLinkData"].toString()
                deepLinkScheme = intent.extras!!["deepLinkScheme"].toString()
            }
        }
    }

    /**
     * Only the two buttons are resized here. The main frame keeps the width set in onCreate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setButtonLayoutParam(binding.btnAppPermission)
        setButtonLayoutParam(binding.closeAppButton)
    }
}
