/*
 * Holds admin actions in arrival order without duplicates. peek reads the oldest action and remove
 * drops one by value.
 */
package net.quaritor.surf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionQueue implements Serializable {

    private final List<AdminAction> actions = new ArrayList<>();

    public ActionQueue add(AdminAction action) {
        // contains compares enum constants, so adding BLOCK_USER twice leaves one entry at its
        // first position.
        if (!actions.contains(action)) {
            actions.add(action);
        }
        return this;
    }

    /**
     * Returns null when the queue is empty. An action stays first, and peek keeps returning it,
     * until remove is called with that action.
     */
    public AdminAction peek() {
        if (actions.isEmpty()) {
            return null;
        }
        return actions.get(0);
    }

    public void remove(AdminAction action) {
        actions.remove(action);
    }

}
