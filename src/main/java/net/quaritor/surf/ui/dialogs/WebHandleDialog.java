/*
 * Shows one of three non-cancelable web prompts, an alert, a sign-in or input form, or an
 * invalid-SSL warning, chosen by the dialogType given to the constructor. onCreate inflates the
 * layout for that type and loads branding colors. Each public show method calls show() first so
 * the layout exists, then stores its callback and runs a prepare method that looks up views,
 * colors them and wires the buttons. Every button reports to the stored callback and then
 * dismisses. The view ids a show method reads must exist in the layout its dialogType selected.
 */
package net.quaritor.surf.ui.dialogs;

import callbacks.ActionCallbacks;
import callbacks.InputDialogCallback;
import callbacks.ValueCallbacks;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.ui.views.CustomTextInputLayout;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

public class WebHandleDialog extends Dialog {
    /**
     * These values select the layout in onCreate; only INVALID_SSL_TYPE is visible to other
     * classes.
     */
    private static final int ALERT_TYPE = 1;
    private static final int LOGIN_TYPE = 2;
    public static final int INVALID_SSL_TYPE = 3;

    @Inject
    private AppSettings appSettings;

    /**
     * Only the callback stored by the show method that was called is set; the other two stay null.
     */
    private ActionCallbacks webHandlerCallback;
    private InputDialogCallback webInputBoxCallback;
    private ValueCallbacks webSignInCallback;

    private TextView tittle;
    private TextView content;
    private TextView positiveButton;
    private TextView negativeButton;
    private ImageView tittleImageView;
    private CustomTextInputLayout textInputLayoutUser;
    private CustomTextInputLayout textInputLayoutPassword;
    private AppCompatCheckBox cbDoNotShowMessageAgain;
    private ThemeColors brandingConfigurationSettings;
    /**
     * Kept for resolving resource colors and for the dp-to-pixel conversion in onCreate.
     */
    private final Context context;
    private final int dialogType;

    public WebHandleDialog(final Context context, final int dialogType) {
        super(context);
        this.context = context;
        this.dialogType = dialogType;
    }

    /**
     * The positive button reports onSecondary and the negative button reports onPrimary. When
     * hideNegativeButton is true, only the positive button is left.
     */
    private void prepareAlertUi(boolean hideNegativeButton) {
        tittle = (TextView) findViewById(R.id.longPressUrlTxt_100009);
        content = (TextView) findViewById(R.id.titleText);
        tittleImageView = (ImageView) findViewById(R.id.longPressImage_100009);
        positiveButton = (TextView) findViewById(R.id.okay_btn);
        negativeButton = (TextView) findViewById(R.id.cancel_btn);
        tittle.setTextColor(brandingConfigurationSettings.getTabBarColor());
        positiveButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
        positiveButton.setOnClickListener(view -> {
            webHandlerCallback.onSecondary();
            dismiss();
        });
        negativeButton.setOnClickListener(view -> {
            webHandlerCallback.onPrimary();
            dismiss();
        });
        if (hideNegativeButton){
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message line, hides the password field and pre-fills the user field. Confirm
     * passes the trimmed text to onConfirm and cancel calls onCancel.
     */
    private void prepareInputBoxUI(String message, String userName) {
        tittle = (TextView) findViewById(R.id.longPressUrlTxt_100009);
        positiveButton = (TextView) findViewById(R.id.okay_btn);
        negativeButton = (TextView) findViewById(R.id.cancel_btn);
        tittleImageView = (ImageView) findViewById(R.id.longPressImage_100009);
        textInputLayoutUser = (CustomTextInputLayout) findViewById(R.id.tilUserName);
        textInputLayoutPassword = (CustomTextInputLayout) findViewById(R.id.tilPassword);
        TextView msg = findViewById(R.id.web_msg);
        msg.setVisibility(View.VISIBLE);
        msg.setText(message);
        textInputLayoutUser.setText(userName);
        textInputLayoutPassword.setVisibility(View.GONE);
        // A null userName is shown as empty text.
        textInputLayoutUser.setText(userName != null ? userName : "");
        tittle.setTextColor(brandingConfigurationSettings.getTabBarColor());
        positiveButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
        positiveButton.setOnClickListener(view-> {
            // Surrounding spaces are dropped, so "  bob " is passed as "bob".
            String user = textInputLayoutUser.getMainText().trim();
                webInputBoxCallback.onConfirm(user);
                dismiss();
        });
        negativeButton.setOnClickListener(view -> {
            webInputBoxCallback.onCancel();
            dismiss();
        });
    }

    /**
     * Same button wiring as the alert, plus a "do not show again" checkbox that is read when the
     * positive button is pressed.
     */
    private void prepareInvalidSslUI(boolean hideNegativeButton) {
        tittle = (TextView) findViewById(R.id.longPressUrlTxt_100009);
        content = (TextView) findViewById(R.id.titleText);
        positiveButton = (TextView) findViewById(R.id.okay_btn);
        negativeButton = (TextView) findViewById(R.id.cancel_btn);
        tittleImageView = (ImageView) findViewById(R.id.longPressImage_100009);
        cbDoNotShowMessageAgain = (AppCompatCheckBox) findViewById(R.id.cbDoNotShowMessageAgain);
        TextView tv = findViewById(R.id.tvMsg);
        // Tapping the message text flips the checkbox, so the whole line acts as its label.
        tv.setOnClickListener(v -> {
            cbDoNotShowMessageAgain.setChecked(!cbDoNotShowMessageAgain.isChecked());
        });
        tittle.setTextColor(brandingConfigurationSettings.getTabBarColor());
        positiveButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
        positiveButton.setOnClickListener(view -> {
            // A checked box calls appSettings.setLocked(true) before the callback runs.
            if (cbDoNotShowMessageAgain.isChecked()){
                appSettings.setLocked(true);
            }
            webHandlerCallback.onSecondary();
            dismiss();
        });
        negativeButton.setOnClickListener(view -> {
            webHandlerCallback.onPrimary();
            dismiss();
        });
        if (hideNegativeButton){
            negativeButton.setVisibility(View.GONE);
        }
    }


    /**
     * Colors the user and password fields from resource colors, masks the password, and tints the
     * icon. Confirm passes the trimmed user and password to onValueChanged and cancel calls
     * onReset.
     */
    private void prepareSignInUI() {
        tittleImageView = (ImageView) findViewById(R.id.longPressImage_100009);
        positiveButton = (TextView) findViewById(R.id.okay_btn);
        negativeButton = (TextView) findViewById(R.id.cancel_btn);
        textInputLayoutUser = (CustomTextInputLayout) findViewById(R.id.tilUserName);
        textInputLayoutPassword = (CustomTextInputLayout) findViewById(R.id.tilPassword);
        textInputLayoutUser.setFloatingTextColor(ContextCompat.getColor(context, R.color.floating_text_color));
        textInputLayoutUser.setHintTextColor(ContextCompat.getColor(context, R.color.bottom_line_color));
        textInputLayoutUser.setBottomLineColor(ContextCompat.getColor(context, R.color.bottom_line_color));
        textInputLayoutUser.setInputType(InputType.TYPE_CLASS_TEXT);
        textInputLayoutPassword.setFloatingTextColor(ContextCompat.getColor(context, R.color.floating_text_color));
        textInputLayoutPassword.setHintTextColor(ContextCompat.getColor(context, R.color.bottom_line_color));
        textInputLayoutPassword.setBottomLineColor(ContextCompat.getColor(context, R.color.bottom_line_color));
        // The password field uses the password text variation and is masked by the transformation
        // method, so the characters are hidden while being typed.
        textInputLayoutPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        textInputLayoutPassword.setTransformationMethod(new PasswordTransformationMethod());
        // SRC_ATOP paints the tab bar color over the icon's opaque pixels only.
        tittleImageView.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
        positiveButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
        positiveButton.setOnClickListener(view -> {
            String user = textInputLayoutUser.getMainText().trim();
            // The password is trimmed too, so leading and trailing spaces are not passed on.
            String pwd = textInputLayoutPassword.getMainText().trim();
            webSignInCallback.onValueChanged(user, pwd);
            dismiss();
        });
        negativeButton.setOnClickListener(view -> {
            webSignInCallback.onReset();
            dismiss();
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Injection happens here rather than in the constructor, so appSettings stays null until
        // the first show() creates the dialog.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
        // There is no default case, so any other dialogType leaves no content view set.
        switch (dialogType) {
            case ALERT_TYPE:
                setContentView(R.layout.custom_alert_layout);
                break;

            case LOGIN_TYPE:
                setContentView(R.layout.dialog_sign_in);
                break;
            case INVALID_SSL_TYPE:
                setContentView(R.layout.invalid_ssl_warning_dialog_layout);
                break;
        }
        // Every layout is read through the same container id; the 3 dp elevation is converted to
        // pixels for the device density.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlDeleteLayoutMain_1001);
        relativeLayout.setElevation(ViewUtility.dpToPx(context, 3));
        ViewUtility.resizeDialog(context, this);
    }

    public void showAlertInvalidSslDialog(final String title, final String content, boolean hideNegativeButton, final ActionCallbacks webHandlerCallback) {
        // show() runs onCreate the first time, so the views that prepareInvalidSslUI looks up
        // exist.
        show();
        this.webHandlerCallback = webHandlerCallback;
        prepareInvalidSslUI(hideNegativeButton);
        // tittle and content are only assigned inside the prepare call, so the text is set after
        // it.
        tittle.setText(title);
        this.content.setText(content);
        tittleImageView.setImageResource(R.drawable.ic_icon_warning);
    }

    public void showAlertWebHandleDialog(final String title, final String content, boolean hideNegativeButton, final ActionCallbacks webHandlerCallback) {
        show();
        this.webHandlerCallback = webHandlerCallback;
        prepareAlertUi(hideNegativeButton);
        tittle.setText(title);
        this.content.setText(content);
        tittleImageView.setImageResource(R.drawable.ic_icon_warning);
    }

    /**
     * The input box uses the alert drawable as its icon, not the warning icon the alert dialogs
     * use.
     */
    public void showInputBoxDialog(final String title, final InputDialogCallback action, String message, String userName) {
        show();
        this.webInputBoxCallback = action;
        prepareInputBoxUI(message, userName);
        tittle.setText(title);
        tittleImageView.setImageResource(R.drawable.alert);
    }

    /**
     * No title or icon is set here, so the sign-in form keeps whatever its layout defines.
     */
    public void showSignInDialog(final ValueCallbacks webSignInCallback) {
        show();
        this.webSignInCallback = webSignInCallback;
        prepareSignInUI();
    }


}
