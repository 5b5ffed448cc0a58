/*
 * Opens a downloaded file when its notification is clicked, using the id carried in the
 * highlightID extra.
 */
package net.quaritor.surf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.FileViewerLauncher;

public class DownloadNotificationClickedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which, like any negative id, is ignored; the file opens with
        // the global context rather than the receiver's.
        final int highlightID = intent.getIntExtra("highlightID", -1);
        if (highlightID > -1) {
            FileViewerLauncher.getInstance().openDownloadById(BrowserGlobals.getGlobalContext(), highlightID);
        }
    }
}
