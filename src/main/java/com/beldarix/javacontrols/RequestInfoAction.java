/*
 * Lists request-info actions with fixed numeric ids; a static map filled once from values() lets
 * getActionId turn an id back into its constant, or null for an unknown id.
 */
package com.beldarix.javacontrols;

import java.util.HashMap;
import java.util.Map;

public enum RequestInfoAction implements ActionId {

    DEMO_ACTION(1),

    EXCEL_FETCH_SHEETS_LIST(2),

    GET_FILE_TYPE(3);

    private int id;
    private RequestInfoAction(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    private static Map<Integer, RequestInfoAction> valuesMap = new HashMap<>();

    static {
        for(RequestInfoAction val : RequestInfoAction.values()) {
            valuesMap.put(val.getId(), val);
        }
    }

    public static ActionId getActionId(int intId) {
        return valuesMap.get(intId);
    }

    @Override
    public ActionGroup getActionGroup() {
        // Every constant reports the REQUEST_INFO group.
        return ActionGroup.REQUEST_INFO;
    }
}
