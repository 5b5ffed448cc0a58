/*
 * Shows the app's version line and a separate powered-by label from an inflated layout, with
 * setters for visibility, colour and font. The colour and font setters change both labels
 * together, while visibility only affects the powered-by label. The version text is built once
 * during construction and is not refreshed afterwards.
 */
package net.quaritor.surf.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.utils.ViewUtility;

public class VersionView extends LinearLayout {

    private CustomTextView tvVersion;
    private CustomTextView tvPoweredBy;

    public VersionView(Context context) {
        super(context);
        initView(null);
    }

    public VersionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public VersionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * This is the only constructor limited to Lollipop and later, matching the four-argument
     * superclass constructor it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VersionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        // Inflation must come before the two findViewById lookups, which would otherwise return
        // null.
        inflate(getContext(), R.layout.layout_version_view, this);
        tvVersion = findViewById(R.id.appVersion);
        tvPoweredBy = findViewById(R.id.tvPoweredBy);

        // The text joins the version_no string, one space and the version name, so a label "v" and
        // a name "2.0" give "v 2.0".
        StringBuilder appVersion = new StringBuilder(getContext().getString(R.string.version_no)).append(" ").append(ViewUtility.getAppVersionName(getContext()));
        tvVersion.setText(appVersion);
    }

    public void setPoweredByVisibility(int visibility) {
        tvPoweredBy.setVisibility(visibility);
        invalidate();
    }

    public void setTextColor(int color) {
        tvVersion.setTextColor(color);
        tvPoweredBy.setTextColor(color);
        invalidate();
    }

    public void setTextFont(Typeface typeface) {
        tvVersion.setTypeface(typeface);
        tvPoweredBy.setTypeface(typeface);
        invalidate();
    }
}
