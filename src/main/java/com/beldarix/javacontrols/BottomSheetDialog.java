package com.beldarix.javacontrols;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Call setContentView before the dialog is created. setupDialog places that view into it. A sheet
 * that the system recreates, after a rotation for example, has no view and stays empty.
 */
public class BottomSheetDialog extends BottomSheetDialogFragment {
    private View contentView;

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * setupDialog is a restricted library API, which the suppression covers.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        if (contentView != null) {
            dialog.setContentView(contentView);
        }
    }
}
