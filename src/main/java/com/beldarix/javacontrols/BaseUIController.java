/*
 * Base for UI controllers, holding the viewer app, its UI control, the viewer properties and the
 * communicator. performOperation turns an Action into a TGVUiControl.performUiOperation call,
 * flagging user activity on the way. The other hooks only log or return defaults for subclasses to
 * override, and two helpers report orientation.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;

public abstract class BaseUIController {
    protected final TGVApp tgvApp;
    protected final TGVUiControl tgvUiControl;
    protected final SecureViewerProperties secureViewerProperties;
    protected Context mContext;
    protected UIControllerCommunicator communicator;
    protected final String TAG = "SecureWRX";

    public BaseUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        this.mContext = context;
        this.tgvApp = tgvApp;
        this.tgvUiControl = tgvUiControl;
        this.secureViewerProperties = secureViewerProperties;
        this.communicator = communicator;
    }

    protected void performOperation(Action action) {
        if (action != null) {
            // A null action sends nothing; any action outside these three FORMATTING queries sets
            // the UI-action flag before the call goes out.
            if (!(action.getActionGroup() == ActionGroup.FORMATTING && (action.getActionId() == FormattingAction.GET_ALL_FORMAT_INFO || action.getActionId() == FormattingAction.GET_EXCEL_FORMAT_INFO || action.getActionId() == FormattingAction.GET_CELL_DIMENSIONS))) { //Format info requests are not marked as user actions
                secureViewerProperties.setUIActionPerformed(true);
            }
            // The call carries only numbers and text: the group id, the action's id within its
            // group, and the extra information.
            tgvUiControl.performUiOperation(action.getActionGroupId(), action.getActionId().getId(), action.getExtraInfo());
        }
    }

    /**
     * The dimension travels as decimal text in extraInfo, so 480 becomes "480", and counts as a
     * user action.
     */
    void resizeFileViewer(int dimen) {
        performOperation(new Action(UIControlAction.RESIZE, String.valueOf(dimen)));
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected boolean onBackPressed() {
        Log.d(TAG, "[BaseUIController][onBackPressed]");
        return false;
    }

    protected void actionCallback(Action action) {
        Log.d(TAG, "[BaseUIController][actionCallback] action received : actionGroup:" + action.getActionGroup() + " actionId:" + action.getActionId() + " extraInfo:" + action.getExtraInfo());
    }

    protected void onKeyBoardWillOpen() {
        Log.d(TAG, "[BaseUIController][onKeyBoardWillOpen]");
    }

    protected void onKeyBoardVisible(boolean visible, int height) {
        Log.d(TAG, "[BaseUIController][onKeyBoardVisible] visible: " + visible);
    }

    protected boolean isInLandscapeMode() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Landscape here means the display is rotated 90 or 270 degrees from its natural
        // orientation; 0 and 180 count as portrait.
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    protected boolean isInMobileLandscapeMode() {
        // True only on a non-tablet device in that rotated state.
        return !SecureWrxUtils.isTablet(mContext) && isInLandscapeMode();
    }
}
