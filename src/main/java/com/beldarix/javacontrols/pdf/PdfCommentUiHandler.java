/*
 * Shows a modal dialog for a single PDF comment. It opens in read mode showing the text; tapping
 * the text switches to edit mode and relabels both buttons save and cancel. Each button acts
 * according to its current label. Save sends PDF_SET_ANNOTATION_CONTENT with the trimmed text, and
 * delete sends PDF_DELETE_ANNOTATION. Every button closes the dialog, and results reach the caller
 * only through the PerformActionHelper passed in.
 */
package com.beldarix.javacontrols.pdf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControlAction;

public class PdfCommentUiHandler {
    private final Context mContext;
    private final TGVApp tgvApp;
    private LinearLayout viewCommentLayout;
    private LinearLayout editCommentLayout;
    private TextView commentView;
    private EditText commentEditField;
    private Button btn1, btn2;
    /**
     * Text shown when the dialog opens; replaced by the trimmed edit on save.
     */
    private String userEditedComment;

    public PdfCommentUiHandler(Context context, TGVApp tgvApp) {
        this.mContext = context;
        this.tgvApp = tgvApp;
    }

    public void showCommentDialog(String comment, final PdfBottomUIController.PerformActionHelper actionHelper) {

        userEditedComment = comment;
        final Dialog commentDialog = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither an outside tap nor back closes the dialog; only the two buttons dismiss it.
        commentDialog.setCanceledOnTouchOutside(false);
        commentDialog.setCancelable(false);
        commentDialog.setContentView(R.layout.swrx_comment_dialog_layout);
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The width is fixed by device class and the height wraps the content.
        if (SecureWrxUtils.isTablet(mContext)) {
            commentDialog.getWindow().setLayout((int) mContext.getResources().getDimension(R.dimen.dp_560), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            commentDialog.getWindow().setLayout((int) mContext.getResources().getDimension(R.dimen.dp_280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        commentDialog.getWindow().setBackgroundDrawable(null);


        viewCommentLayout = commentDialog.findViewById(R.id.viewCommentLayout);
        editCommentLayout = commentDialog.findViewById(R.id.viewEntryField);
        btn1 = commentDialog.findViewById(R.id.btn1);
        btn2 = commentDialog.findViewById(R.id.btn2);
        commentView = commentDialog.findViewById(R.id.viewComment);
        commentEditField = commentDialog.findViewById(R.id.etEntryField);
        viewCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from the read layout to the edit layout and relabels both buttons,
                // which changes what they do below.
                viewCommentLayout.setVisibility(View.GONE);
                editCommentLayout.setVisibility(View.VISIBLE);
                btn1.setText(mContext.getResources().getString(R.string.swrx_comments_save));
                btn2.setText(mContext.getResources().getString(R.string.swrx_comments_cancel));
                commentEditField.requestFocus();
                SecureWrxUtils.showKeyboard(mContext, commentEditField);
                // Places the cursor at the end of the original text, which was put in the field
                // below. For example, "Note" puts it at index 4.
                commentEditField.setSelection(userEditedComment.length());

            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on either button before the dialog closes.
                SecureWrxUtils.hideKeyboard(mContext, tgvApp, commentDialog.getWindow().getDecorView());

                // Acts only when the button reads save, that is in edit mode. For example, "  hi "
                // is sent as "hi". In any other state the button only dismisses.
                if (btn1.getText().equals(mContext.getResources().getString(R.string.swrx_comments_save))) {
                    userEditedComment = commentEditField.getText().toString().trim();
                    actionHelper.onAction(new Action(UIControlAction.PDF_SET_ANNOTATION_CONTENT, userEditedComment));
                }
                commentDialog.dismiss();

            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SecureWrxUtils.hideKeyboard(mContext, tgvApp, commentDialog.getWindow().getDecorView());

                // Deletes only while btn2 shows the delete label; after switching to edit mode it
                // reads cancel and just dismisses.
                if (btn2.getText().equals(mContext.getResources().getString(R.string.swrx_comments_delete))) {
                    actionHelper.onAction(new Action(UIControlAction.PDF_DELETE_ANNOTATION));
                }
                commentDialog.dismiss();
            }
        });

        // Both the read view and the edit field start with the same text.
        commentView.setText(userEditedComment);
        commentEditField.setText(userEditedComment);
        commentDialog.show();
    }
}
