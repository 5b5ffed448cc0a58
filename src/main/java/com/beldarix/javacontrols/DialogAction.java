/*
 * Numbers the dialog actions 1 to 4 and maps each number back to its constant through a static
 * table filled once when the class loads. Every constant reports the DIALOG action group.
 */
package com.beldarix.javacontrols;

import java.util.HashMap;
import java.util.Map;

public enum DialogAction implements ActionId{
    SHOW_DIALOG(1),
    DISMISS_DIALOG(2),
    USER_INTERACTION(3),
    DISMISSED_DIALOG(4);

    /**
     * Returns null for any id other than 1 to 4.
     */
    public static ActionId getActionId(int id){
        return valuesMap.get(id);
    }

    private static Map<Integer, DialogAction> valuesMap = new HashMap<Integer, DialogAction>();

    static {
        for (DialogAction ev : DialogAction.values()) {
            valuesMap.put(ev.getId(), ev);
        }
    }

    @Override
    public ActionGroup getActionGroup() {
        return ActionGroup.DIALOG;
    }

    @Override
    public int getId() {
        return id;
    }

    private int id;
    DialogAction(int id){
        this.id = id;
    }
}
