package net.quaritor.surf.ui.customwidget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import net.quaritor.surf.R
import net.quaritor.surf.models.ThemeColors
import net.quaritor.surf.utils.CommonUtils

class CustomTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    /**
     * The init block runs after the superclass constructor, so the color from XML or style is
     * already applied when the default-color check reads it.
     */
    init {
        init(attributeSet)
    }

    /**
     * Retrieves a cached Typeface or loads it if not already cached.
     *
     * @param fontPath Path to the font file.
     * @return Loaded or cached Typeface.
     */
    private fun getCachedTypeface(fontPath: String): Typeface {
        // The cache lives in the companion object, so all instances share it and each font path is
        // loaded at most once per process.
        return typefaceCache.getOrPut(fontPath) {
            CommonUtils.loadTypeface(context, fontPath)
        }
    }

    /**
     * Initializes the custom font and applies the branding color if the text still has the default color.
     *
     * @param attributeSet Attributes passed from the layout or code.
     */
    private fun init(attributeSet: AttributeSet?) {
        // Load and apply custom font (with fallback to default if not provided)
        attributeSet?.let {
            setCustomFont(it)
        } ?: setTextFont(getCachedTypeface("textfonts/SourceSansPro-Regular.ttf"))

        // If the text color is still the default #292929, apply branding
        if (currentTextColor == Color.parseColor("#292929")) {
            updateTextColor()
        }
    }

    /**
     * Applies a custom font from XML attributes or uses the default if not specified.
     *
     * @param attributeSet Contains custom attributes from layout XML.
     */
    private fun setCustomFont(attributeSet: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView)
        // Index 0 is the first attribute declared in the CustomTextView styleable.
        val fontPath = typedArray.getString(0)

        // A missing or empty font attribute falls back to the same regular font used when no
        // attributes are given.
        val typeface = fontPath.takeIf { !it.isNullOrEmpty() }
            ?.let { getCachedTypeface(it) }
            ?: getCachedTypeface("textfonts/SourceSansPro-Regular.ttf") // Default font

        setTextFont(typeface)
        // The path is read before recycling because the array must not be used afterwards.
        typedArray.recycle()
    }

    /**
     * Sets the text color based on app branding/theme.
     */
    private fun updateTextColor() {
        setTextColor(ThemeColors.version)
    }

    /**
     * Allows setting a custom text color programmatically.
     *
     * @param color The color to apply to the text.
     */
    fun setCustomTextColor(color: Int) {
        setTextColor(color)
    }

    /**
     * Sets the typeface (font) for the text view.
     *
     * @param typeface The typeface to apply.
     */
    fun setTextFont(typeface: Typeface) {
        setTypeface(typeface)
    }

    companion object {
        // Static cache for typefaces to avoid repeated loading and improve performance
        private val typefaceCache = mutableMapOf<String, Typeface>()
    }
}
