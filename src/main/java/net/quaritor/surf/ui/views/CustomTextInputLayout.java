/*
 * Builds a labelled text field from an inflated layout: a floating label, the EditText, an error
 * line and a bottom line. Construction injects settings, reads the label and hint from XML
 * attributes, colours the label and the input text with the branding tab bar colour, and installs
 * a watcher that switches between the empty look and the typing look. setError switches to an
 * error look, and the next non-empty edit switches back to the typing look, which restores fixed
 * label and line colours and hides the error. Most public setters forward to the EditText and then
 * invalidate.
 */
package net.quaritor.surf.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.listeners.LoginInputListener;
import net.quaritor.surf.utils.CommonUtils;


/**
 * This layout contains a floating label, the main EditText, an error message and a bottom line.
 */
public class CustomTextInputLayout extends LinearLayout {
    @Inject
    AppSettings appSettings;
    /**
     * Kept from the constructor because the colour and drawable lookups below resolve resources
     * through it.
     */
    private Context context;
    private CustomTextView floatingText;
    private CustomTextView errorText;
    private EditText mainText;
    private View bottomLine;
    private ThemeColors brandingConfigurationSettings;
    private LoginInputListener inputListener;

    public CustomTextInputLayout(Context context) {
        super(context);
        this.context = context;
        initViews(null, 0);
    }

    public CustomTextInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs, 0);
    }

    public CustomTextInputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(attrs, defStyleAttr);
    }


    /**
     * Every constructor runs this. Injection comes first because getBrandingOrDefault reads
     * appSettings, and inflation must come before every findViewById call, which would otherwise
     * return null.
     */
    private void initViews(AttributeSet attrs, int defStyleAttr) {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        inflate(getContext(), R.layout.custom_text_input_layout, this);
        // Styleable index 0 holds the floating label text and index 1 holds the hint. The array is
        // recycled at the end of this method, after both strings have been read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextInputLayout, defStyleAttr, 0);
        String inputHint = a.getString(1);
        // This local shadows the EditText field, so the watcher below reaches the field through
        // CustomTextInputLayout.this.
        String mainText = a.getString(0);

        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
        floatingText = findViewById(R.id.tv_floating_text);
        floatingText.setText(mainText);
        this.mainText = findViewById(R.id.main_text);
        this.mainText.setHint(inputHint);
        bottomLine = findViewById(R.id.bottom_line);
        errorText = findViewById(R.id.tv_error);
        // The error line starts hidden and only setError shows it.
        errorText.setVisibility(GONE);

        this.mainText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single typed character, switches to the typing look
                // and clears an earlier error. The keyboard is requested again on every such edit.
                if (s.toString().length() > 0) {
                    if (inputListener != null) {
                        inputListener.onStartTyping();
                    }
                    floatingText.setTextColor(ContextCompat.getColor(context, R.color.floating_text_color));
                    bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.bottom_line_color));
                    errorText.setVisibility(GONE);
                    floatingText.setVisibility(VISIBLE);
                    CustomTextInputLayout.this.mainText.setError(null);
                    CustomTextInputLayout.this.mainText.setHint(floatingText.getText());
                    showTheKeyboard(CustomTextInputLayout.this.mainText);
                } else {
                    // Empty text hides the label and shows the label's text as the hint, so the
                    // field still names itself.
                    CustomTextInputLayout.this.mainText.setHint(floatingText.getText());
                    floatingText.setVisibility(GONE);
                }
            }
        });
        // The branding tab bar colour is applied to the label and the input text once here. After
        // typing starts, the label takes floating_text_color instead.
        setDefaults(brandingConfigurationSettings.getTabBarColor());
        a.recycle();
    }

    private void setDefaults(int color) {
        int defaultTextColor = color;
        setFloatingTextColor(defaultTextColor);
        setMainTextColor(defaultTextColor);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mainText.addTextChangedListener(textWatcher);
    }

    @Override
    public void clearFocus() {
        // Only the EditText loses focus, because the superclass clearFocus is not called.
        mainText.clearFocus();
        invalidate();
    }


    public EditText getEditText() {
        return mainText;
    }

    public String getMainText() {
        return mainText.getText().toString();
    }

    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
        invalidate();
    }

    /**
     * Clears the hint and shows the label so the field still names itself, then paints the line
     * and the label in error_color. The EditText's own error state is left unchanged, and
     * afterTextChanged undoes this look on the next non-empty text.
     */
    public void setError(String errorTextString) {
        setMainTextHint("");
        bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.error_color));
        errorText.setVisibility(VISIBLE);
        floatingText.setVisibility(VISIBLE);
        floatingText.setTextColor(ContextCompat.getColor(context, R.color.error_color));
        errorText.setText(errorTextString);
    }

    public void setFloatingText(String text) {
        floatingText.setText(text);
        invalidate();
    }

    public void setFloatingTextColor(int color) {
        floatingText.setTextColor(color);
        invalidate();
    }

    public void setHintTextColor(int color) {
        mainText.setHintTextColor(color);
        invalidate();
    }

    public void setInputType(int type) {
        mainText.setInputType(type);
        invalidate();
    }

    public void setMainTextColor(int color) {
        mainText.setTextColor(color);
        invalidate();
    }

    public void setMainTextDrawable(int drawableId) {
        mainText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, drawableId), null, null, null);
    }

    public void setMainTextHint(String hint) {
        mainText.setHint(hint);
        invalidate();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        mainText.setOnEditorActionListener(editorActionListener);
        invalidate();
    }

    /**
     * Setting text also fires the watcher, so non-empty text brings up the typing look. The cursor
     * then moves to the end, for example to index 5 for "hello".
     */
    public void setText(String text) {
        mainText.setText(text);
        mainText.setSelection(mainText.getText().length());
        invalidate();
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        mainText.setTransformationMethod(transformationMethod);
        invalidate();
    }

    /**
     * The listener gets onStartTyping after each non-empty edit, and null turns that call off.
     */
    public void setTypingListener(LoginInputListener inputListener) {
        this.inputListener = inputListener;
        invalidate();
    }


    /**
     * SHOW_IMPLICIT marks this as an implicit request, which the input method may decline.
     */
    public void showTheKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
