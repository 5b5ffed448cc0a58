package net.quaritor.surf.ui.listeners;

import androidx.annotation.p0_2;

/**
 * Receives the label entered when the add-to-home-screen dialog's add action is clicked.
 */
public interface OnAddToHomeScreenDialogClickListener {
    void onAddClicked(@p0_2 String label);
}
