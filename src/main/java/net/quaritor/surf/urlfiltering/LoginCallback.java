/*
 * Callback reporting a login outcome: the dialog on success, a message on error.
 */
package net.quaritor.surf.urlfiltering;

import android.app.Dialog;

public interface LoginCallback {
    void onLoginSuccess(Dialog dialog);
    void onLoginError(String message);
}
