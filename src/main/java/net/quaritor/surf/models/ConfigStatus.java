/*
 * Configuration outcomes, each carrying an int code that value() returns.
 */
package net.quaritor.surf.models;

public enum ConfigStatus {

    NOT_CONFIGURED(0),
    CONFIGURED_SUCCESSFULLY(1),
    BLOCKED(2),
    CONFIGURATION_FAILED(3);

    private final int agentValue;
    ConfigStatus(int agentValue) {
        this.agentValue = agentValue;
    }

    /**
     * Indexes values() by position, so 0 to 3 map in declaration order. A null argument, or any
     * number outside 0 to 3, throws.
     */
    public static ConfigStatus fromInt(Integer value) {
        return values()[value];
    }

    public int value(){
        return agentValue;
    }
}
