/*
 * Edit text that loads its typeface from a font asset path given in a layout attribute, or the
 * regular default when the attribute is absent or empty; unlike the other widgets here it reads no
 * theme colors.
 */
package net.quaritor.surf.ui.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import net.quaritor.surf.utils.CommonUtils;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
        init(null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * A null attribute set means the view was built in code, so no styled attributes can be read
     * and the default font is used.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            setCustomFont(attrs);
        } else {
            setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-Regular.ttf"));
        }
    }

    private void setCustomFont(AttributeSet attrs) {
        // Index 0 is the first attribute of the CustomEditText styleable; the array is recycled
        // only after getString because it may not be read afterward.
        TypedArray a = getContext().obtainStyledAttributes(attrs, net.quaritor.surf.R.styleable.CustomEditText);
        String customFont = a.getString(0);
        if (!TextUtils.isEmpty(customFont)) {
            setTextFont(CommonUtils.loadTypeface(getContext(), customFont));
        } else {
            setTextFont(CommonUtils.loadTypeface(getContext(), "textfonts/SourceSansPro-Regular.ttf"));
        }
        a.recycle();
    }

    public void setCustomTextColor(int color) {
        setTextColor(color);
    }

    public void setTextFont(Typeface typeface) {
        setTypeface(typeface);
    }

}
