package net.quaritor.surf.ue2fileviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.quaritor.surf.R;

/**
 * Class for error dialogs.
 * 
 */

public class ErrorDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	/**
	 * Constructor.
	 * 
	 * @param context
	 *            - Context of the activity that is creating this.
	 * @param message_id
	 *            - ID of the message to display in the dialog.
	 */
	public ErrorDialog(Context context, int message_id) {
		super(context);

		setTitle(context.getString(R.string.error_dialog_title));
		setMessage(context.getString(message_id));
		// Not cancelable, so only the OK button closes it. Subclasses react to it by overriding
		// onClick.
		setCancelable(false);
		setButton(context.getString(android.R.string.ok), this);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            - Context of the activity that is creating this.
	 * @param message
	 *            - Message to display in the dialog.
	 */
	public ErrorDialog(Context context, String message) {
		super(context);
		setTitle(context.getString(R.string.error_dialog_title));
		setMessage(message);
		setCancelable(false);
		setButton(context.getString(android.R.string.ok), this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onClick(DialogInterface dialog, int which) {

	}
}
