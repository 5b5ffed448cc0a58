/*
 * Rebuilds an Action from plain numbers: the group id picks the ActionGroup, the group picks which
 * enum resolves the action id, and the extra text is attached unchanged.
 */
package com.beldarix.javacontrols;

public final class ActionUtils {
    static final Action getAction(int actionGroupId, int actionId, final String extraInfo) {
        ActionGroup actionGroup = ActionGroup.getActionGroup(actionGroupId);
        ActionId actionIdEnum = getActionId(actionGroup, actionId);
        return new Action(actionIdEnum, extraInfo);
    }

    /**
     * An unknown group id reaches this switch as null, and switching on null throws
     * NullPointerException; group 5 with id 2 resolves through AgentIdentifier to HUB.
     */
    private static ActionId getActionId(ActionGroup actionGroup, int actionId) {
        ActionId actionIdEnum = null;
        switch (actionGroup) {
            case UI_CONTROLS:
                actionIdEnum = UIControlAction.getActionId(actionId);
                break;
            case FORMATTING:
                actionIdEnum = FormattingAction.getActionId(actionId);
                break;
            case DIALOG:
                actionIdEnum = DialogAction.getActionId(actionId);
                break;
            case REQUEST_INFO:
                actionIdEnum = RequestInfoAction.getActionId(actionId);
                break;
            case AGENT_TYPE:
                actionIdEnum = AgentIdentifier.getActionId(actionId);
                break;
        }
        return actionIdEnum;
    }
}
