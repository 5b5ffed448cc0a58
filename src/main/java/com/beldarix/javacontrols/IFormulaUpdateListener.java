/*
 * Callback interface for a selected name, header updates and closing.
 */
package com.beldarix.javacontrols;

public interface IFormulaUpdateListener {
    public void onClose();
    public void onFormulaSelected(String selectedName);
    public void updateHeader(String selectedName);
}
