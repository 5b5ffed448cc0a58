/*
 * Turns a blob URL into a JavaScript snippet that fetches the blob inside the page, reads it as a
 * data URL and passes the result to an object named Android in the page. The two
 * @JavascriptInterface methods match the names the script calls. buildBlobScript must run before
 * the script does, because it stores the pending item and the DownloadManager callback in static
 * fields. Whichever callback fires first takes the item and clears it, then hands it to
 * startDownload.
 */
package net.quaritor.surf.downloadmanger;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.IOException;

import net.quaritor.surf.models.DownloadItem;

public  class BlobDownloadBridge {

    /**
     * Static, so every instance shares it: only one blob download can be pending, and a later
     * buildBlobScript call replaces an earlier item that has not yet been answered.
     */
    private static DownloadItem pendingEntry;
    private static DownloadManager callback;
    private Context context;

    public BlobDownloadBridge(Context context){
        this.context=context;
    }

    public static String buildBlobScript(DownloadItem entry, DownloadManager callbackInstance) {
        pendingEntry = entry;
        callback = callbackInstance;
        String url = pendingEntry.getUrl();
        // Escape the URL so it cannot break out of the quoted JS string
        String escapedUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
        //Generate JS script to download a blob file
        return "javascript: var xhr = new XMLHttpRequest();" + // Send XMLHttpRequest to get Blob data
                "xhr.open('GET', '" + escapedUrl + "', true);" +
                "xhr.responseType = 'blob';" +
                "xhr.onload = function(e) {" +
                "    if (this.status == 200) {" +
                "        var file = this.response;" +
                "        var reader = new FileReader();" +
                "        reader.readAsDataURL(file);" +
                "        reader.onloadend = function() {" +
                "            base64data = reader.result;" +
                "            Android.getBase64FromBlobData(base64data);" + // Invoke interface to notify the base64 data is ready
                "        }" +
                "    } else { Android.getBase64FromBlobData(null); }" + // non-200 response
                "};" +
                "xhr.onerror = function(e) { console.log('An error occurred during the transaction');   Android.onError(null); };" + //onError when fetching the URI
                "xhr.send();";
    }
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) throws IOException {
        // Taking the item and clearing the field before use means a repeated or late callback
        // finds null and returns without starting a second download.
        DownloadItem mpbdEntry = pendingEntry;
        pendingEntry = null;
        if (mpbdEntry == null) {
            return;
        }
        // The file path holds the data URL string read by FileReader, or null when the script saw
        // a status other than 200.
        mpbdEntry.setFilePath(base64Data);
        callback.startDownload(mpbdEntry);
    }

    @JavascriptInterface
    public void onError(String base64Data) throws IOException {
        DownloadItem mpbdEntry = pendingEntry;
        pendingEntry = null;
        if (mpbdEntry == null) {
            return;
        }
        // On a transport error the item still goes to startDownload, but without a file path set
        // here.
        callback.startDownload(mpbdEntry);
    }

}
