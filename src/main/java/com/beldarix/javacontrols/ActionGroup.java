/*
 * Numbered categories of UI actions, with a lookup from number to constant through a map filled
 * once when the enum loads.
 */
package com.beldarix.javacontrols;

import java.util.HashMap;
import java.util.Map;

public enum ActionGroup {
    UI_CONTROLS(1),
    FORMATTING(2),
    DIALOG(3),
    REQUEST_INFO(4),
    AGENT_TYPE(5);

    private int id;

    private static Map<Integer, ActionGroup> valuesMap = new HashMap<>();

    static {
        for (ActionGroup actionGroup : values()) {
            valuesMap.put(actionGroup.getId(), actionGroup);
        }
    }

    ActionGroup(int id) {
        this.id = id;
    }

    /**
     * Returns null for a number with no group; 3 gives DIALOG, 6 gives null.
     */
    public static ActionGroup getActionGroup(int id) {
        return valuesMap.get(id);
    }

    public int getId() {
        return id;
    }
}
