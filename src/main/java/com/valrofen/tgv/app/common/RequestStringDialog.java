/*
 * Shows an Android text-entry dialog for a string request event. The edit field is set up from the
 * event's caption, default text, length limit, multiline flag and secret flag. Each way out (OK,
 * the Cancel button, or cancelling the dialog) records the outcome on the event, hands the event
 * back through request.notifyString, hides the soft keyboard and tells the base the dialog has
 * closed. The constructor reports the dialog as visible before it appears, and show() raises the
 * keyboard and then opens the dialog.
 */
package com.valrofen.tgv.app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valrofen.tgv.TGVBase;
import com.valrofen.tgv.lib.request.TGVRequest;
import com.valrofen.tgv.lib.request.TGVRequestResultType;
import com.valrofen.tgv.lib.request.TGVRequestString;

public class RequestStringDialog {

	AlertDialog.Builder alert;
	InputMethodManager imm;
	TGVBase tgvBase;

	public RequestStringDialog(final TGVBase tgvBase, final TGVRequest request, final TGVRequestString event) {
		super();

		this.tgvBase = tgvBase;
		alert = new AlertDialog.Builder(tgvBase);
		imm = (InputMethodManager) tgvBase.getSystemService(Context.INPUT_METHOD_SERVICE);

		alert.setTitle(event.getCaption());

		final EditText input = new EditText(tgvBase);
		if (event.getDefaultString() != null) {
			input.setText(event.getDefaultString());
		}
		// A maximum of 0 means no limit; any other value installs a length filter that stops input
		// at that many characters.
		if (event.getMaxChar() != 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(event.getMaxChar()) });

		}

		// Flags are ORed together, so a multiline secret request gives TYPE_CLASS_TEXT |
		// TYPE_TEXT_FLAG_MULTI_LINE | TYPE_TEXT_VARIATION_PASSWORD.
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (event.getMultiline()) {
			inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		if (event.getSecret()) {
			inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		input.setInputType(inputType);

		input.selectAll();

		// Secret text is masked by the password transformation as well as by the input type
		// variation set above.
		if (event.getSecret()) {
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		this.tgvBase.notifyDialogVisible(true);

		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				event.setResult(TGVRequestResultType.REJECTED);
				request.notifyString(event);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				RequestStringDialog.this.tgvBase.notifyDialogVisible(false);

			}
		});

		alert.setView(input);

		alert.setPositiveButton(Resources.getSystem().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				// The OK path stores the typed text as the response but sets no result type,
				// unlike both reject paths.
				event.setResponse(value);
				request.notifyString(event);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				RequestStringDialog.this.tgvBase.notifyDialogVisible(false);

			}
		});

		alert.setNegativeButton(Resources.getSystem().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				event.setResult(TGVRequestResultType.REJECTED);
				request.notifyString(event);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				RequestStringDialog.this.tgvBase.notifyDialogVisible(false);
			}
		});

		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// consume the search key
				if (keyCode == 84) {

					// Returning true marks the key as handled so the dialog takes no further
					// action on it; every other key goes to default handling.
					return true;
				}
				return false;

			}
		});
	}

	public void show() {
		// The keyboard is toggled with the base's input flag before the dialog opens, so it is up
		// when the field gets focus.
		imm.toggleSoftInput(tgvBase.getInputFlag(), 0);
		alert.show();
	}

}
