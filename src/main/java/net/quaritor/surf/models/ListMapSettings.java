/*
 * A flag plus a map from keys to string lists. Both fields are package-private, so classes in this
 * package can bypass the accessors.
 */
package net.quaritor.surf.models;

import java.util.HashMap;
import java.util.List;

public class ListMapSettings {

    boolean enabled;

    /**
     * Null until set. The getter returns the same map that was stored, so edits through it change
     * this object.
     */
    HashMap<String, List<String>> valuesByKey;

    public HashMap<String, List<String>> getValuesByKey() {
        return valuesByKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setValuesByKey(HashMap<String, List<String>> valuesByKey) {
        this.valuesByKey = valuesByKey;
    }
}
