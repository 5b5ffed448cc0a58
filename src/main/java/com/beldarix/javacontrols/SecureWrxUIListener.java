/*
 * Callbacks the viewer makes into its host: adding and removing views, starting activities,
 * reporting save and save-as completion, toggling the action bar and keyboard, and asking for the
 * visible-area and action-bar heights to be refreshed.
 */
package com.beldarix.javacontrols;

import android.view.View;

public interface SecureWrxUIListener {
    public void addView(View view);
    public void removeView(View view);
    public void onDocumentSaveCallback();
    public void initUIOnFileTypeInfoReceived();
    public void onSaveAsCompletedCallback(boolean overwrite);
    public void startSaveAsActivityForResult(boolean overwrite);
    public void startActivityForResult(Class<?> activity, int requestCode);
    public void setScreenActiveRectangle(int left, int top, int width, int height);
    public void setActionbarState(boolean visibility);
    public void downloadFile();
    public void hideKeyboardFromDocument();
    public void showKeyboardInDocument();
    public void updateVisibleAreaAndActionBarHeight();
    public boolean isPicselAppRunning();
}
