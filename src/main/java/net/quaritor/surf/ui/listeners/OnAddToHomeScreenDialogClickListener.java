/*
 * A single callback that receives the non-null label chosen in the add-to-home-screen dialog.
 */
package net.quaritor.surf.ui.listeners;

import androidx.annotation.NonNull;

public interface OnAddToHomeScreenDialogClickListener {
    void onAddClicked(@NonNull String label);
}
