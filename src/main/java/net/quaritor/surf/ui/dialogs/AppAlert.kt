/*
 * Shows a dialog whose image, title, message and two buttons each appear only when their
 * constructor argument is supplied. In onCreate, dependency injection fills appSettings before the
 * branding colors are looked up from it. The content view is then set, the views are filled, and
 * the branding colors are applied last. Either button runs its optional callback and then closes
 * the dialog.
 */
package net.quaritor.surf.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import app.ui.binding.AppAlertLayoutBinding
import com.google.inject.Inject
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.ThemeColors
import net.quaritor.surf.ui.customwidget.CustomTextView
import net.quaritor.surf.utils.CommonUtils

class AppAlert(
    context: Context,
    private val image: Int = 0,
    private val title: String? = null,
    private val message: String? = null,
    private val negativeButtonText: String? = null,
    private val positiveButtonText: String? = null,
    private val onPositiveButtonClick: (() -> Unit)? = null,
    private val onNegativeButtonClick: (() -> Unit)? = null,
) : Dialog(context) {

    /**
     * Stays null until injectMembers runs in onCreate, so nothing may read it before then.
     */
    @Inject
    private var appSettings: AppSettings? = null
    private val binding: AppAlertLayoutBinding = AppAlertLayoutBinding.inflate(LayoutInflater.from(context))
    private var brandingConfigurationSettings: ThemeColors? = null

    // set alert properties
    private fun setAlertProperties() {
        // A value of 0 means no image; any other value is passed to setImageResource as a drawable
        // resource id.
        if (image == 0) {
            binding.ivAlertImage.isVisible = false
        } else {
            binding.ivAlertImage.isVisible = true
            binding.ivAlertImage.setImageResource(image)
        }
        binding.tvAlertTitle.setTextFont(CommonUtils.loadTypeface(context, "textfonts/SourceSansPro-SemiBold.ttf"))
        if (title != null) {
            binding.tvAlertTitle.isVisible = true
            binding.tvAlertTitle.text = title
        } else {
            binding.tvAlertTitle.isVisible = false
        }
        if (message != null) {
            binding.tvAlertMessage.isVisible = true
            binding.tvAlertMessage.text = message
        } else {
            binding.tvAlertMessage.isVisible = false
        }
        if (negativeButtonText != null) {
            binding.tvNegativeButton.isVisible = true
            binding.tvNegativeButton.text = negativeButtonText
        } else {
            binding.tvNegativeButton.isVisible = false
        }
        if (positiveButtonText != null) {
            binding.tvPositiveButton.isVisible = true
            binding.tvPositiveButton.text = positiveButtonText
        } else {
            binding.tvPositiveButton.isVisible = false
        }
        // Both listeners are set even on hidden buttons. The callback runs before dismiss(), and a
        // null callback just closes the dialog.
        binding.tvPositiveButton.setOnClickListener {
            onPositiveButtonClick?.invoke()
            dismiss()
        }
        binding.tvNegativeButton.setOnClickListener {
            onNegativeButtonClick?.invoke()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before getBrandingOrDefault, which reads appSettings and would otherwise get
        // null.
        InjectorProvider.getInstance().injector.injectMembers(this)
        setContentView(binding.root)
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings)
        // Text and visibility are set first, then the branding colors override the title and
        // positive button colors.
        setAlertProperties()
        applyBrandingConfigurations()
    }


    /**
     * Applies the branding configurations to the alert views.
     *
     * - Retrieves branding settings from `brandingConfigurationSettings`.
     * - If branding settings exist, the title and positive button text colors are applied.
     *
     */
    private fun applyBrandingConfigurations() {
        // Apply branding settings only if they are available
        brandingConfigurationSettings?.let {
            // Only the title and the positive button are recolored; the message and the negative
            // button keep their layout colors.
            binding.tvAlertTitle.setTextColor(it.tabBarColor)
            binding.tvPositiveButton.setTextColor(it.toolbarColor)
        }
    }

}
