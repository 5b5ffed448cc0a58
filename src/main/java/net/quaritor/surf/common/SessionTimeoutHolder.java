package net.quaritor.surf.common;

import com.google.inject.Inject;

import net.quaritor.surf.ui.dialogs.SessionTimeoutDialog;

/**
 * Class stores the information regarding the current dialog showing SessionTimeout warning.
 */
public class SessionTimeoutHolder {

	public SessionTimeoutDialog dialog;

	@Inject
	public SessionTimeoutHolder() {
	}

	/**
	 * Sets SessionTimeoutDialog instance.
	 *
	 * @param dialog SessionTimeoutDialog instance
	 */
	public void setDialog(SessionTimeoutDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Dismisses SessionTimeoutDialog if it is not null, and sets holder variable to null.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			// The shown dialog is stopped before the reference is dropped.
			dialog.stopDialog();
			dialog = null;
		}
	}

	/**
	 * Sets dialog to null.
	 */
	public void clearDialog() {
		// Drops the reference without calling stopDialog, leaving the dialog itself as it is.
		dialog = null;
	}
}
