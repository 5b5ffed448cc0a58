/*
 * Describes a timeout as an enabled flag, an amount and a DurationUnit.
 */
package net.quaritor.surf.models;

public class TimeoutConfig {

    private boolean enabled;
    private int timeout;
    private DurationUnit unit;

    /**
     * Defaults to 30 SECONDS but disabled. Multiplied by getMillisPerUnit, that is 30 × 1000 =
     * 30000 ms.
     */
    public TimeoutConfig() {
        unit = DurationUnit.SECONDS;
        timeout = 30;
    }


    public int getTimeout() {
        return timeout;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores any int; zero or negative amounts are not rejected.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUnit(DurationUnit unit) {
        this.unit = unit;
    }
}
