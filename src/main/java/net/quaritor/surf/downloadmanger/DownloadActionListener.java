/*
 * Callbacks for actions on one download row: pause, resume and cancel of a DownloadItem, and a
 * menu press in two forms.
 */
package net.quaritor.surf.downloadmanger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quaritor.surf.models.DownloadItem;

public interface DownloadActionListener {

    void onFilePause(DownloadItem itemId);

    void onFileResume(DownloadItem itemId);

    void onFileCancelPressed(DownloadItem itemId);

    void onFileMenuPressed(DownloadItem downloadItem, View anchorView, int position);

    /**
     * This overload also passes the row's container, share, progress, size, pause/resume and
     * failure views, so the listener can work on them directly.
     */
    void onFileMenuPressed(DownloadItem downloadItem, LinearLayout productContainer, TextView tvDownloadShare, ImageView
            ivDownloadShare, LinearLayout llProgress, TextView fileSize, ImageView downloadPauseResume, LinearLayout llCanceledOrFailed, TextView
            failedStatus, int position);
}
