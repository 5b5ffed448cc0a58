package net.quaritor.surf.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import app.ui.binding.SecureWrxSplashLayoutBinding
import com.google.inject.Inject
import net.quaritor.surf.R
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.ui.customwidget.CustomTextView
import net.quaritor.surf.utils.SurfFileUtils
import net.quaritor.surf.utils.ViewUtility

/**
 * This activity is used to display a message that indicates the file is being closed.
 * It waits for a certain duration before finishing the activity.
 */
class PicselViewerClosingActivity : FragmentActivity() {
    /**
     * This field is filled in onCreate before appSettings.config is read for the name colour.
     */
    @Inject
    private lateinit var appSettings: AppSettings

    // Binding instance for the layout
    private lateinit var binding: SecureWrxSplashLayoutBinding

    // The delay time in milliseconds for finishing the activity
    private val delayTimeInMillis: Long = 2000

    /**
     * This method is called when the activity is being created.
     *
     * @param savedInstanceState The saved instance state Bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inject dependencies using Guice
        InjectorProvider.getInstance().injector.injectMembers(this)

        // Inflate the layout using view binding
        binding = SecureWrxSplashLayoutBinding.inflate(layoutInflater)

        // Set the content view to the inflated layout
        setContentView(binding.root)

        val fileName = findViewById<CustomTextView>(R.id.file_name)!!
        val progressText = findViewById<CustomTextView>(R.id.download_Progress_text)!!
        progressText.text = getString(R.string.closing)
        // The same file name sets the label text and, through its category, the icon and the
        // background tint.
        val fileNameToBeLaunched = intent.getStringExtra("FILE_NAME")
        fileName.text = fileNameToBeLaunched
        fileName.setCustomTextColor(appSettings.config.historyState.toolbarColor)
        // The derived category drives both the file-type icon and the tinted background below.
        val launcher = SurfFileUtils.getUrlCategoryName(fileNameToBeLaunched)
        val downloadFileIcon = findViewById<ImageView>(R.id.download_file_icon)!!
        val layoutImage = findViewById<View>(R.id.imageLayout)!!
        downloadFileIcon.setImageResource(SurfFileUtils.getFileTypeIcon(launcher))
        layoutImage.background = ViewUtility.createCircleDrawable(this, SurfFileUtils.getFileTypeColor(this, launcher))

        // Back closes the screen immediately instead of waiting for the timed finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * This method is called when the activity is resumed.
     * It schedules a delayed task to finish the activity after a certain duration.
     */
    override fun onResume() {
        super.onResume()
        // Use a Handler to delay the finish() method call
        Handler(Looper.getMainLooper()).postDelayed({
            finish()
        }, delayTimeInMillis)
    }
}
