/*
 * Immutable pairing of an ActionId with extra text, which BaseUIController.performOperation sends
 * on as group id, action id and text.
 */
package com.beldarix.javacontrols;

public class Action {
    private final ActionId actionId;
    private final String extraInfo;

    public Action(ActionId actionId, String extraInfo) {
        this.actionId = actionId;
        this.extraInfo = extraInfo;
    }

    /**
     * Without extra information the field holds an empty string rather than null.
     */
    public Action(ActionId actionId) {
        this.actionId = actionId;
        this.extraInfo = "";
    }

    public ActionGroup getActionGroup() {
        return actionId.getActionGroup();
    }
    public int getActionGroupId() {
        return actionId.getActionGroup().getId();
    }

    public ActionId getActionId() {
        return actionId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
