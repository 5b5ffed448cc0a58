/*
 * Shows the prompts, error messages and search notices asked for by DIALOG group actions, and
 * reports the user's choices back as actions. A SHOW_DIALOG action carries a DialogType id in its
 * extra info, and showDialog picks a toast, a reusable three-button dialog or a freshly built
 * search dialog for that type, always on the UI thread. Button clicks send USER_INTERACTION
 * actions through performOperation, and closing either dialog sends DISMISSED_DIALOG through a
 * shared dismiss listener. currentDialogType, set on each SHOW_DIALOG, lets the click handler
 * treat the save prompt specially.
 */
package com.beldarix.javacontrols;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.customwidget.CustomTextView;

import java.util.HashMap;
import java.util.Map;

public class DialogController extends BaseUIController{

    /**
     * Views of the reusable dialog, looked up once in initDialogIfNeeded and kept for as long as
     * dialog is non-null.
     */
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Dialog dialog;
    /**
     * Search notice dialog, rebuilt on every SEARCH_NO_MORE_FOUND and set back to null by
     * dismissDialog.
     */
    private Dialog dialogSearch;
    private EditText etEntryField;
    private TextView tvMessage;
    private TextView tvTitle;
    private ViewGroup viewEntryField;
    private ViewGroup viewMessage;
    private ViewGroup viewTitle;
    /**
     * Type of the last SHOW_DIALOG request, read by dialogBtnClickListener after a click; it is
     * not cleared on dismiss.
     */
    private DialogType currentDialogType;

    public DialogController(Context ctx, TGVApp app, TGVUiControl tgvUiControl, SecureViewerProperties themeProperties, UIControllerCommunicator communicator){
        super(ctx,app,tgvUiControl,themeProperties,communicator);
    }

    /**
     * Actions from other groups are ignored here.
     */
    protected void actionCallback(Action action) {
        if(action.getActionGroup() == ActionGroup.DIALOG) {
            handleDialogActions(action);
        }
    }

    /**
     * Shared by all three buttons of the reusable dialog; each button's tag ("1", "2" or "3")
     * tells which was pressed. For tag "2" with "abc" typed the extra info is
     * "action:btnClicked,btnId:2,textEntered:abc"; with nothing typed the textEntered part is left
     * off.
     */
    private final View.OnClickListener dialogBtnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String extraInfo = "action:" + "btnClicked" + ",btnId:" +v.getTag();
            Log.d("SecureWrx", "DialogClick extraInfo: " + extraInfo);
            // etEntryField is set by this point, since a button gets this listener only after
            // initDialogIfNeeded has run.
            String textEntered = etEntryField.getText().toString();
            if(textEntered!=null && !textEntered.isEmpty()){
                extraInfo = extraInfo + "," + "textEntered" + ":" + textEntered;
            }
            String btnId = (String) v.getTag();
            // With content creation enabled, "Yes" on the save prompt opens the Save As screen
            // instead of saving in place
            if (currentDialogType!=null && currentDialogType == DialogType.SAVE_CONFIRMATION_PROMPT_YES_NO_CANCEL) {
                if (secureViewerProperties.isEnableContentCreationNew() && btnId.equals("1")) {
                    // Reports btnId 3 in place of the pressed 1, dismisses, then starts Save As
                    // with false; the return skips the generic reporting and the save callback
                    // below.
                    Action action = new Action(DialogAction.USER_INTERACTION, "action:" + "btnClicked" + ",btnId:" + 3);
                    performOperation(action);
                    dismissDialog();
                    communicator.startSaveAsActivityForResult(false);
                    return;
                }
            }
            // The choice is reported before dismissDialog, whose dismiss listener then sends
            // DISMISSED_DIALOG.
            Action action = new Action(DialogAction.USER_INTERACTION, extraInfo);
            performOperation(action);
            dismissDialog();
            // Yes on the plain save prompt also tells the communicator to save.
            if (currentDialogType!=null && currentDialogType == DialogType.SAVE_CONFIRMATION_PROMPT_YES_NO_CANCEL) {
                if (btnId.equals("1"))
                    communicator.onDocumentSaveCallback();
            }
        }
    };

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In mobile landscape the search notice is closed as if No was pressed: the search UI is
        // reset, btnId 2 is reported and the dialog is dismissed.
        if(isInMobileLandscapeMode() && dialogSearch!=null){
            View btn = dialogSearch.findViewById(R.id.btnNo);
            searchNoMoreResultsFoundClickListener.onClick(btn);
        }
    }

    /**
     * The reusable dialog is only hidden so initDialogIfNeeded can reuse it; the search dialog is
     * dropped because launchSearchNoMoreResultsDialog builds a new one each time. Either dismissal
     * fires dismissListener.
     */
    private void dismissDialog() {
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }

        if(dialogSearch!=null && dialogSearch.isShowing()){
            dialogSearch.dismiss();
            dialogSearch = null;
        }
    }

    /**
     * A null title leaves the title row hidden, as initDialogIfNeeded set it.
     */
    private void enableShowTitle(String title){
        if(viewTitle != null) {
            if(title != null){
                viewTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Clears any earlier text and hides the message row, so a text-entry dialog shows the field in
     * place of the message.
     */
    private void enableTextEntry(){
        if(viewEntryField != null) {
            viewEntryField.setVisibility(View.VISIBLE);
            etEntryField.setText("");
            if(viewMessage!=null){
                viewMessage.setVisibility(View.GONE);
            }
        }
    }

    private String getString(int id){
        return mContext.getString(id);
    }

    /**
     * mContext must be an Activity, since both branches cast it to post work to its UI thread;
     * USER_INTERACTION and DISMISSED_DIALOG need no work here.
     */
    private void handleDialogActions(final Action action) {
        DialogAction dialogAction = (DialogAction)action.getActionId();
        switch(dialogAction) {
            case SHOW_DIALOG:
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(action);
                    }
                });
                break;
            case DISMISS_DIALOG:
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
                break;
        }
    }

    /**
     * Builds the dialog and caches its views on first use; every call then hides all rows and
     * buttons so nothing from the previous dialog shows through. The dialog can't be closed by
     * back or an outside touch, only by a button or DISMISS_DIALOG.
     */
    private void initDialogIfNeeded(){
        if(dialog == null){
            dialog = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.swrx_dialog_layout);
            viewTitle = (ViewGroup)dialog.findViewById(R.id.viewTitle);
            viewMessage = (ViewGroup)dialog.findViewById(R.id.viewMessage);
            viewEntryField = (ViewGroup)dialog.findViewById(R.id.viewEntryField);
            tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
            tvMessage = (TextView)dialog.findViewById(R.id.tvMessage);
            etEntryField = (EditText)dialog.findViewById(R.id.etEntryField);
            btn1 = (Button)dialog.findViewById(R.id.btn1);
            btn2 = (Button)dialog.findViewById(R.id.btn2);
            btn3 = (Button)dialog.findViewById(R.id.btn3);
            dialog.setOnDismissListener(dismissListener);
        }
        viewTitle.setVisibility(View.GONE);
        viewMessage.setVisibility(View.GONE);
        viewEntryField.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        btn3.setVisibility(View.GONE);
    }

    /**
     * Shared by both dialogs, so closing either one reports DISMISSED_DIALOG with no extra info.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
    {
        public void onDismiss(DialogInterface dialogInterface)
        {
            Action action = new Action(DialogAction.DISMISSED_DIALOG);
            performOperation(action);
        }
    };

    /**
     * Yes reports btnId 1; No first resets the search UI and then reports btnId 2. Any other view
     * id would send an action with empty extra info.
     */
    private View.OnClickListener searchNoMoreResultsFoundClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            String extraInfo = "";
            int id = v.getId();
            if(id == R.id.btnYes){
                extraInfo = "action:" + "btnClicked" + ",btnId:" + "1";
            } else if(id == R.id.btnNo){
                communicator.resetSearchUi();
                extraInfo = "action:" + "btnClicked" + ",btnId:" + "2";
            }
            Action action = new Action(DialogAction.USER_INTERACTION,extraInfo);
            performOperation(action);
            dismissDialog();
        }
    };

    /**
     * Order matters: initDialogIfNeeded hides everything, setMessage and setButtons reveal what
     * was given, and enableTextEntry must come after setMessage because it hides the message row
     * again.
     */
    private void launchDialog(String title, String msg, Map<Integer, String> buttonData, boolean needTextEntry, boolean showTitle){
        initDialogIfNeeded();
        setMessage(msg);
        setButtons(buttonData);

        if(needTextEntry){
            enableTextEntry();
        }

        if(showTitle){
            enableShowTitle(title);
        }

        dialog.show();
    }

    /**
     * Message-and-buttons form with no title and no text entry.
     */
    private void launchDialog(String msg, Map<Integer, String> buttonData){
        launchDialog("", msg, buttonData, false, false);
    }

    /**
     * Built anew on each call with theme text colours and fonts; only Yes gets the theme primary
     * colour. It can't be cancelled, so it closes through its buttons, dismissDialog or a switch
     * to mobile landscape.
     */
    private void launchSearchNoMoreResultsDialog(){
        dialogSearch = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialogSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSearch.setContentView(R.layout.swrx_search_no_more_found_layout);
        CustomTextView btnYes = (CustomTextView) dialogSearch.findViewById(R.id.btnYes);
        CustomTextView btnNo = (CustomTextView) dialogSearch.findViewById(R.id.btnNo);
        CustomTextView textView1 = (CustomTextView) dialogSearch.findViewById(R.id.text_no_more_matching);
        CustomTextView textView2 = (CustomTextView) dialogSearch.findViewById(R.id.textView);

        textView2.setTextColor(secureViewerProperties.getTextPrimaryColor());
        textView1.setTextColor(secureViewerProperties.getTextPrimaryColor());

        //Set up custom listeners
        btnYes.setOnClickListener(searchNoMoreResultsFoundClickListener);
        btnYes.setTextColor(secureViewerProperties.getThemePrimaryColor());

        //Set fonts
        textView1.setTextFont(SecureWrxUtils.getCustomTypeface(mContext, "fonts/SourceSansPro-Regular.ttf"));
        textView2.setTextFont(SecureWrxUtils.getCustomTypeface(mContext, "fonts/SourceSansPro-Regular.ttf"));
        btnYes.setTextFont(SecureWrxUtils.getCustomTypeface(mContext, "fonts/SourceSansPro-SemiBold.ttf"));
        btnNo.setTextFont(SecureWrxUtils.getCustomTypeface(mContext, "fonts/SourceSansPro-SemiBold.ttf"));

        btnNo.setOnClickListener(searchNoMoreResultsFoundClickListener);

        dialogSearch.setOnDismissListener(dismissListener);
        dialogSearch.setCanceledOnTouchOutside(false);
        dialogSearch.setCancelable(false);
        dialogSearch.show();
    }

    /**
     * A null text leaves the button hidden; the tag is stored as a String because the click
     * listener casts it back to one.
     */
    private void setButtonData(Button btn, String text, String tag){
        if(text != null){
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
            btn.setTag(tag);
            btn.setOnClickListener(dialogBtnClickListener);
        }
    }

    /**
     * Keys 1 to 3 fill btn1 to btn3 in order; a key the map lacks gives null, and that button
     * stays hidden.
     */
    private void setButtons(Map<Integer, String> buttonData){
        setButtonData(btn1, buttonData.get(1), "1");
        setButtonData(btn2, buttonData.get(2), "2");
        setButtonData(btn3, buttonData.get(3), "3");
    }

    private void setMessage(String msg){
        if(viewMessage!=null && msg!=null) {
            viewMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(msg);
        }
    }

    private void showDialog(Action action) {
        // extraInfo holds the DialogType id as a decimal string, so "22" gives
        // SAVE_CONFIRMATION_PROMPT_YES_NO_CANCEL; a non-numeric string makes parseInt throw
        // NumberFormatException.
        DialogType type = DialogType.getDialogType(Integer.parseInt(action.getExtraInfo()));
        // Stored before the branch runs so the button handler later knows which prompt it answers.
        currentDialogType = type;

        String msg;
        Map<Integer, String> buttonData = new HashMap<Integer, String>();
        // Types with no case here, such as NO_TEXT, PRINT_FAILED, RECOVER_FILE and
        // FILE_DELETE_CONFIRMATION, reach default and show nothing.
        switch (type) {
            case SEARCH_NO_MORE_FOUND:
                launchSearchNoMoreResultsDialog();
                break;
            case SEARCH_NO_MATCHES_FOUND:
                // Besides the toast, this case also disables the next and previous search buttons.
                showToast(R.string.swrx_search_no_matches_found);
                communicator.disableNextPrevSearchBtns();
                break;
            case SEARCH_ERROR:
                showToast(R.string.swrx_search_error_unknown);
                break;
            case SEARCH_ERROR_EMPTY_STRING:
                showToast(R.string.swrx_search_error_empty_string);
                break;
            case SEARCH_ERROR_OUT_OF_MEMORY:
                showToast(R.string.swrx_search_error_out_of_memory);
                break;
            case SEARCH_ERROR_DOCUMENT_CLOSED:
                showToast(R.string.swrx_search_error_document_closed);
                break;
            case SEARCH_ERROR_MAX_LIST_SIZE_EXCEEDED:
                showToast(R.string.swrx_search_error_too_many_matches);
                break;
            case SEARCH_ERROR_POWERZOOM_NOT_SUPPORTED:
                showToast(R.string.swrx_search_error_powerzoom_not_supported);
                break;
            case FILE_OVERWRITE:
                String textOverwrite = getString(R.string.swrx_file_overwrite);
                buttonData.put(1, getString(R.string.swrx_yes));
                buttonData.put(2, getString(R.string.swrx_no));
                launchDialog(textOverwrite, buttonData);
                break;
            case FILE_EXPLORER_ERROR_INVALID_FILENAME:
                showToast(R.string.swrx_invalid_filename);
                break;
            case FILE_EXPLORER_ERROR_FILE_COPY_FAILED:
                showToast(R.string.swrx_error_file_copy_failed);
                break;
            case FILE_EXPLORER_ERROR_FILE_SAME_NAME:
                showToast(R.string.swrx_error_file_name_same);
                break;
            case FILE_EXPLORER_ERROR_FILE_EXISTS_ALREADY:
                showToast(R.string.swrx_error_file_exists_already);
                break;
            case FILE_EXPLORER_ERROR_FILE_RENAME_FAILED:
                showToast(R.string.swrx_error_file_rename_failed);
                break;
            case SAVE_ERROR_SAVE_FAILED:
                msg = getString(R.string.swrx_document_save_failed);
                buttonData.put(1, getString(R.string.swrx_ok));
                launchDialog(msg, buttonData);
                break;
            case SAVE_ERROR_EXPORT_PDF_FAILED:
                msg = getString(R.string.swrx_export_pdf_failed);
                buttonData.put(1, getString(R.string.swrx_ok));
                launchDialog(msg, buttonData);
                break;
            case SEARCH_NEXT_PAGE:
                msg = getString(R.string.swrx_search_next_page);
                buttonData.put(1, getString(R.string.swrx_yes));
                buttonData.put(2, getString(R.string.swrx_no));
                launchDialog(msg, buttonData);
                break;
            // Only logged, with no dialog and no DISMISSED_DIALOG.
            case UNKNOWN:
                Log.d("VALROFEN","[DialogController][showDialog] showDialog");
                break;
            // Titled with the Save As string; buttons 1, 2 and 3 are Yes, Save As and Cancel.
            case SAVE_CONFIRMATION_PROMPT_YES_SAVE_AS_CANCEL:
                msg = getString(R.string.swrx_save_your_changes);
                buttonData.put(1, getString(R.string.swrx_yes));
                buttonData.put(2, getString(R.string.swrx_save_as));
                buttonData.put(3, getString(R.string.swrx_cancel));
                launchDialog(getString(R.string.swrx_save_as), msg, buttonData,false,true);
                break;
            case SAVE_CONFIRMATION_PROMPT_YES_NO:
                // No prompt is shown: Yes (btnId 1) is reported at once and the save starts. This
                // path sends no DISMISSED_DIALOG, unlike the showToast cases.
                performOperation(new Action(DialogAction.USER_INTERACTION, "action:" + "btnClicked" + ",btnId:" + 1));
                SecureWrxUtils.showToastShort(mContext, getString(R.string.swrx_saving_toast));
                communicator.onDocumentSaveCallback();
                break;
            // Like the case above but with No in slot 2 and the Save title; dialogBtnClickListener
            // gives slot 1 its save handling.
            case SAVE_CONFIRMATION_PROMPT_YES_NO_CANCEL:
                msg = getString(R.string.swrx_save_your_changes);
                buttonData.put(1, getString(R.string.swrx_yes));
                buttonData.put(2, getString(R.string.swrx_no));
                buttonData.put(3, getString(R.string.swrx_cancel));
                launchDialog(getString(R.string.swrx_menu_save), msg, buttonData,false,true);
                break;
            case DELETE_WORKSHEET_CONFIRMATION:
                msg = getString(R.string.swrx_delete_woorksheet);
                buttonData.put(1, getString(R.string.swrx_yes));
                buttonData.put(2, getString(R.string.swrx_no));
                launchDialog(msg, buttonData);
                break;
            case DELETE_SLIDE_CONFIRMATION:
                msg = getString(R.string.swrx_delete_slide);
                buttonData.put(1, getString(R.string.swrx_yes));
                buttonData.put(2, getString(R.string.swrx_no));
                launchDialog(msg, buttonData);
                break;
            case FILE_OPEN_ERROR_TRANSALTION_FAILED:
                msg = getString(R.string.swrx_error_translation_failed);
                buttonData.put(1, getString(R.string.swrx_ok));
                launchDialog(msg, buttonData);
                break;
            case FILE_OPEN_ERROR_TRANSALTION_INCOMPLETE:
                msg = getString(R.string.swrx_error_translation_incomplete);
                buttonData.put(1, getString(R.string.swrx_ok));
                launchDialog(msg, buttonData);
                break;
            case FILE_OPEN_ERROR_AGENT_MATCH_FAILED:
                msg = getString(R.string.swrx_error_unsupported_doc_type);
                buttonData.put(1, getString(R.string.swrx_ok));
                launchDialog(msg, buttonData);
                break;
            case FILE_OPEN_ERROR_PASSWORD_PROTECTED:
                msg = getString(R.string.swrx_error_password_protected);
                buttonData.put(1, getString(R.string.swrx_ok));
                launchDialog(msg, buttonData);
                break;
            case FILE_OPEN_ERROR_INTERNAL_ERRROR:
                showToast(R.string.swrx_internal_error);
                break;
            case FILE_OPEN_ERROR_OUT_OF_MEMORY:
                showToast(R.string.swrx_error_out_of_memory);
                break;
            case EDIT_WARNING_NOT_EDITABLE:
                showToast(R.string.swrx_msg_cannot_edit_file);
                break;
            default:
                break;
        }
    }

    /**
     * A toast leaves no dialog open, so DISMISSED_DIALOG is reported straight away to close out
     * the SHOW_DIALOG request.
     */
    private void showToast(int stringResId){
        Toast.makeText(mContext, stringResId,Toast.LENGTH_SHORT).show();
        performOperation(new Action(DialogAction.DISMISSED_DIALOG));
    }
}
