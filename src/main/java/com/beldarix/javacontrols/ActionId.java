/*
 * Contract for an action constant: its group and its number within that group.
 */
package com.beldarix.javacontrols;

public interface ActionId {
    ActionGroup getActionGroup();
    int getId();
}
