/*
 * Action constants of the AGENT_TYPE group, numbered 1 to 3, each found from its number through a
 * static map.
 */
package com.beldarix.javacontrols;

import java.util.HashMap;
import java.util.Map;

public enum AgentIdentifier implements ActionId {
    DEFAULT(1),
    HUB(2),
    SURF(3);

    private int id;
    private final static Map<Integer, AgentIdentifier> valuesMap = new HashMap<>();

    static {
        for (AgentIdentifier agentIdentifier : values()) {
            valuesMap.put(agentIdentifier.getId(), agentIdentifier);
        }
    }

    AgentIdentifier(int val) {
        id = val;
    }

    /**
     * Returns null for an unmatched number; 3 gives SURF.
     */
    public static ActionId getActionId(int id) {
        return valuesMap.get(id);
    }

    /**
     * Every constant reports AGENT_TYPE, matching the branch ActionUtils uses to reach this
     * lookup.
     */
    @Override
    public ActionGroup getActionGroup() {
        return ActionGroup.AGENT_TYPE;
    }

    @Override
    public int getId() {
        return id;
    }
}
