/*
 * Callback interface reporting a selected name or a window dismissal.
 */
package com.beldarix.javacontrols;

public interface IFormulaSelectionListener {
    public void onFormulaSelected(String selectedName);

    public void onFormulaWindowDismiss();
}
