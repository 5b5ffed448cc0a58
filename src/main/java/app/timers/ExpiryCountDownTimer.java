/*
 * Counts down the given milliseconds with one-second ticks that do nothing, then asks
 * SessionTimeoutHandler to check the session timeout.
 */
package app.timers;

import android.os.CountDownTimer;

import com.google.inject.Inject;

import net.quaritor.surf.controller.SessionTimeoutHandler;
import net.quaritor.surf.guice.InjectorProvider;

public class ExpiryCountDownTimer extends CountDownTimer {

    @Inject
    private SessionTimeoutHandler controller;

    public ExpiryCountDownTimer(final long millis) {
        super(millis, 1000);
        // Fills the @Inject field here because the constructor is called directly, so controller
        // is set before onFinish can run.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
    }

    @Override
    public void onTick(final long millis) {
        //no action on tick
    }

    @Override
    public void onFinish() {
        controller.checkSessionTimeout(false);
    }
}
