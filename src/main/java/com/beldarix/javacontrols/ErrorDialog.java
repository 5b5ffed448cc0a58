/*
 * An alert dialog with an empty title, a message taken from a string resource or given as text,
 * and one OK button labelled with the platform's ok string. Back can't cancel it, so OK is the way
 * out.
 */
package com.beldarix.javacontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ErrorDialog extends AlertDialog implements
        android.content.DialogInterface.OnClickListener {

    public ErrorDialog(Context context, int messageId) {
        super(context);
        setTitle("");
        setMessage(context.getString(messageId));
        setCancelable(false);
        setButton(context.getString(android.R.string.ok), this);
    }

    public ErrorDialog(Context context, String msg) {
        super(context);
        setTitle("");
        setMessage(msg);
        setCancelable(false);
        setButton(context.getString(android.R.string.ok), this);
    }

    /**
     * Does nothing; AlertDialog closes itself after a button click, so OK only dismisses.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
