/*
 * Wraps a single set of strings, null until setValues, and returns the same set that was stored.
 */
package net.quaritor.surf.models;

import java.util.Set;

public class StringSetHolder {

    private Set<String> values;

    public Set<String> getValues() {
        return values;
    }

    public void setValues(Set<String> values) {
        this.values = values;
    }
}
