/*
 * Callback that delivers either the downloaded Bitmap or an integer failure code.
 */
package net.quaritor.surf.downloadmanger;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
    void onDownloadComplete(Bitmap bmp);
    void onDownloadFailure(int failureCode);
}
