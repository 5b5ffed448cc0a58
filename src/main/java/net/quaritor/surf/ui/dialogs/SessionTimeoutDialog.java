/*
 * Shows a non-cancelable countdown dialog before an inactivity logout. Opening it stops the
 * session timer held by SessionTimeoutController and starts a one-second countdown whose ticks
 * refresh the message text and ViewUtility's timestamp. If the countdown ends while the dialog is
 * still showing, the dialog dismisses itself, logs the inactivity event and queues the logout
 * screen through the AppInitializer. Pressing reset instead cancels the countdown, dismisses the
 * dialog and restarts the session timer. ViewUtility's flag is true while the countdown runs and
 * is set false on either way out.
 */
package net.quaritor.surf.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.widget.TextView;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.common.SessionTimeoutHolder;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.AppInitializer;
import net.quaritor.surf.mccommunication.mccommands.LogoutReason;
import net.quaritor.surf.models.ActionQueue;
import net.quaritor.surf.models.AdminAction;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class SessionTimeoutDialog extends Dialog {
    /**
     * Used both as the countdown's tick interval and as the divisor that turns the remaining
     * milliseconds into seconds.
     */
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int SECONDS_PER_MINUTE = 60;
    @Inject
    private NotificationHelper notificationController;

    /**
     * Lets TimeoutCountdownTimer forward its two events to this dialog, so the countdown logic
     * lives in the anonymous implementation below.
     */
    private interface SessionTimeoutCallback {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    @Inject
    private SessionTimeoutHolder dialogHolder;
    @Inject
    private SessionTimeoutController configurationController;
    @Inject
    private EventLogger eventLogger;
    @Inject
    private AppSettings mAppSettings;

    /**
     * Supplied by the constructor rather than injected, and used only in the finally block of
     * processSessionTimeout.
     */
    private final AppInitializer logoutManager;
    private ThemeColors brandingConfigurationSettings;
    /**
     * Null before onCreate and after either cancel path, so a second cancel is skipped.
     */
    private TimeoutCountdownTimer countdownTimer;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private TextView tvTimeoutMessage;
    private String sessionExpireMessage;
    private String secondsMessage;

    SessionTimeoutCallback sessionTimeoutCallback = new SessionTimeoutCallback() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 29500 ms shows as 29 seconds.
            long timeRemaining = millisUntilFinished / MILLIS_PER_SECOND;

            ViewUtility.setTimestamp(timeRemaining);

            tvTimeoutMessage.setText(sessionExpireMessage + " " + (int) timeRemaining + " " + secondsMessage);
        }

        @Override
        public void onFinish() {
            // Skips the logout if the dialog is no longer showing, for example after reset has
            // already dismissed it.
            if (SessionTimeoutDialog.this.isShowing()) {
                ViewUtility.setFlag(false);
                processSessionTimeout();
            }
        }
    };
    /**
     * Countdown length in milliseconds, handed to TimeoutCountdownTimer in onCreate.
     */
    private long timer;

    public SessionTimeoutDialog(final Context context, final AppInitializer logoutManager, long timer) {
        super(context);
        // Injection runs in the constructor, so the injected fields are set before onCreate or any
        // callback reads them.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        this.logoutManager = logoutManager;
        this.timer = timer;
    }

    /**
     * Dismisses the dialog, logs the inactivity timeout and logs the user out
     * to the logout screen.
     */
    private void processSessionTimeout() {
        try {
            dismiss();
            notificationController.cancelAll2();
            logger.info("[SessionController][onSessionTimeout] : clearing instances");
            SessionState configDetails = mAppSettings.getConfig();
            // An exception from dismissing, cancelling notifications or building the log message
            // is only logged by the catch below.
            String message = BrowserGlobals.getGlobalContext().getString(R.string.inactivity_timeout);
            // The timeout is converted to whole minutes, so 300000 ms logs "5". Every "%" becomes
            // the signed-in user and every "$" becomes the minute count.
            eventLogger.logInfo(message.replace("%", configDetails.getProxyDetails().getHostname()).replace("$",String.valueOf((configDetails.getBrowserConfig().getInactivityTimeout()/60000))), LogDestination.SEND_TO_MC);
        } catch (Exception e) {
            logger.error("Dialog is no longer attached to the window." + e);
        } finally {
            // Because this runs in finally, the logout screen is requested even when the steps
            // above throw.
            ActionQueue queue = new ActionQueue();
            queue.add(AdminAction.LAUNCH_LOGOUT_SCREEN);
            logoutManager.performActions(queue,LogoutReason.SESSION_TIMEOUT);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With cancel and outside touch disabled, the dialog ends only through the reset button or
        // the countdown.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Pauses the regular session timer while this countdown runs; stopDialog restarts it.
        configurationController.stopSessionTimer();

        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(mAppSettings);
        setContentView(R.layout.session_timeout_layout);
        sessionExpireMessage = BrowserGlobals.getGlobalContext().getString(R.string.session_expire_msg);
        secondsMessage = BrowserGlobals.getGlobalContext().getString(R.string.seconds);
        ViewUtility.resizeDialog(getContext(), this);
        tvTimeoutMessage = (TextView) findViewById(R.id.titleTextTimeOut);
        CustomTextView btnReset = (CustomTextView) findViewById(R.id.reset_btn);
        btnReset.setTextColor(brandingConfigurationSettings.getToolbarColor());
        // Reset clears the holder's dialog reference first, then cancels the countdown and
        // restarts the session timer.
        btnReset.setOnClickListener(v -> {
            dialogHolder.clearDialog();
            stopDialog();
        });
        // Started only after the text view and message strings are loaded, because onTick uses
        // them.
        countdownTimer = new TimeoutCountdownTimer(this.timer, sessionTimeoutCallback);
        countdownTimer.start();
        ViewUtility.setFlag(true);
    }


    @Override
    public void onDetachedFromWindow() {
        // Cancels the countdown when the window goes away, so onFinish cannot fire for a detached
        // dialog.
        super.onDetachedFromWindow();
        if (countdownTimer == null) {
            return;
        }
        countdownTimer.cancel();
        countdownTimer = null;
    }


    /**
     * Closes the dialog and Starts the timer to check for session timeout
     */
    public void stopDialog() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        ViewUtility.setFlag(false);
        dismiss();
        configurationController.startSessionTimer();
    }

    private class TimeoutCountdownTimer extends CountDownTimer {
        private final SessionTimeoutCallback callback;

        public TimeoutCountdownTimer(long startTime, SessionTimeoutCallback callback) {
            // Ticks once per second until startTime milliseconds have passed.
            super(startTime, MILLIS_PER_SECOND);
            InjectorProvider.getInstance().getInjector().injectMembers(this);
            this.callback = callback;
        }

        @Override
        public void onFinish() {
            callback.onFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            callback.onTick(millisUntilFinished);
        }
    }
}
