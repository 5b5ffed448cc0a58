/*
 * An error dialog whose OK button finishes the activity that created it, so the screen closes once
 * the user acknowledges the message. The context passed in must be an Activity, since onClick
 * casts it to one.
 */
package net.quaritor.surf.ue2fileviewer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class SdCardSharedDialog extends ErrorDialog implements DialogInterface.OnClickListener {

	// Context of the activity that is creating this.
	private final Context activityContext;
	
	public SdCardSharedDialog(Context context, int message_id) {
		super(context, message_id);
		activityContext = context;
	}

	public SdCardSharedDialog(Context context, String message) {
		super(context, message);
		activityContext = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onClick(DialogInterface dialog, int which) {
		((Activity)activityContext).finish();
        return;
    }

}
