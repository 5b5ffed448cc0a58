/*
 * A text view that sets a typeface loaded through SecureWrxUtils when it is constructed. When
 * built from XML, it reads the customFont attribute of the CustomTextView styleable and uses that
 * font path. With no attributes, or with an empty attribute, it falls back to the SourceSansPro
 * regular font. setTextFont and setCustomTextColor are thin wrappers around setTypeface and
 * setTextColor.
 */
package com.beldarix.javacontrols.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beldarix.R;
import com.beldarix.javacontrols.SecureWrxUtils;

public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context) {
		super(context);
		init(null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Every constructor ends here, so each instance gets a typeface. The one-argument constructor
	 * always passes null.
	 */
	private void init(AttributeSet attrs) {
		if(attrs!=null) {
			setCustomFont(attrs);
		} else {
			Typeface tf = SecureWrxUtils.getCustomTypeface(getContext(),
					"fonts/SourceSansPro-Regular.ttf");
			setTextFont(tf);
		}

	}

	private void setCustomFont(AttributeSet attrs) {
	    // The TypedArray must be recycled after the font path is read, so recycle is called only
	    // once both branches have finished.
	    TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
	    String customFont = ta.getString(R.styleable.CustomTextView_customFont);

		// TextUtils.isEmpty treats a missing attribute (null) and an empty string alike, and both
		// lead to the default font.
		if (!TextUtils.isEmpty(customFont)) {
			Typeface tf = SecureWrxUtils.getCustomTypeface(getContext(), customFont);
			setTextFont(tf);
		} else {
			Typeface tf = SecureWrxUtils.getCustomTypeface(getContext(),
					"fonts/SourceSansPro-Regular.ttf");
			setTextFont(tf);
		}

	    ta.recycle();
	}

	public void setCustomTextColor(int color) {
		this.setTextColor(color);
	}

	public void setTextFont(Typeface tf) {
		setTypeface(tf);
	}

}
