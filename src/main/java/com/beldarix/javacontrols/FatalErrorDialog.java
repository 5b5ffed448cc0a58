package com.beldarix.javacontrols;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class FatalErrorDialog extends ErrorDialog implements DialogInterface.OnClickListener
{
	/**
	 * The Context is kept so onClick can cast it to Activity and finish it; a Context that is not
	 * an Activity throws ClassCastException on click.
	 */
	private Context app;

    //region constructor
    //Create a dialog after getting resource string and set a message to it.
    public FatalErrorDialog(Context app, int resId) {
        super(app, resId);
		this.app = app;
    }

    //Create a dialog and set a message to it.
    public FatalErrorDialog(Context app, String message) {
        super(app, message);
	this.app = app;	
	}
    //endregion

    
    //Method to close the activity when user clicks ok from dialog.
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
			((Activity)app).finish();
    }

}
