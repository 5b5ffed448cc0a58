/*
 * Callback contract for switching the visible tab to a given index.
 */
package net.quaritor.surf.controller;

public interface TabSwitchListener {
    public void switchToTab(int index);
}
