package net.quaritor.surf.ui.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.downloadmanger.BlobDownloadBridge;
import net.quaritor.surf.downloadmanger.DownloadHelper;
import net.quaritor.surf.downloadmanger.DownloadManager;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.StorageLocation;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.utils.FileNameUtils;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.ViewUtility;
import net.quaritor.surf.utils.UrlUtils;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

/**
 * Download Listener class used to resolve and download the file
 */
public class DownloadListenerSurf implements DownloadListener {

    private Logger logger = LoggerHolder.INSTANCE.getLogger();
    /**
     * This web view supplies the intranet, foreground and page URL checks and holds the stored
     * Outlook attachment URL. It also runs the blob scripts.
     */
    private SecureWebView secureWebView;
    private final Context context;
    @Inject
    private UrlUtils urlUtils;
    @Inject
    private AppSettings appSettings;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;

    @Inject
    private DownloadHelper downloadHelper;

    @Inject
    private DownloadManager downloadManager;

    /**
     * Injection runs first, so the helpers are in place before any download callback can arrive.
     */
    public DownloadListenerSurf(Context context, SecureWebView secureWebView) {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        this.context = context;
        this.secureWebView = secureWebView;
    }

    /**
     * The preview path applies neither the disabled check nor the excluded-extension check.
     * URLUtil.guessFileName falls back to a .bin extension when it finds none, so such names are
     * rebuilt by FileNameUtils and then sanitized.
     */
    private void onPreviewDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        final DownloadItem currentItem = new DownloadItem();
        currentItem.setUrl(url);

        // Assign tentative file name
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

        if (fileName.endsWith(".bin")) {
            fileName = FileNameUtils.generateFileName(url, contentDisposition, mimetype);
        }
        currentItem.setDescription(IoUtils.sanitizeFileName(fileName));
        currentItem.setFileName(mimetype);

        if (secureWebView.isIntranetPage()) {
            currentItem.setStorage(StorageLocation.INTERNAL_STORAGE);
        } else {
            currentItem.setStorage(StorageLocation.EXTERNAL_STORAGE);
        }

        // A blob URL refers to data held inside the page, so it is read by a script run in the web
        // view rather than fetched by the download manager.
        if (url.startsWith("blob")) {
            // Buil javascript for blob URL
            String js = BlobDownloadBridge.buildBlobScript(currentItem, downloadManager);

            // Fire js code to web view
            secureWebView.loadUrl(js);

        } else {
            downloadManager.startDownload(currentItem);
        }
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        logger.info("File sent for download : URL: " + url + " ContentDisposition: " + contentDisposition + " MimeType: " + mimetype + " ContentLength: " + contentLength, true);

        // Local file URLs are not downloaded
        if (url.startsWith("file://")) {
            // The toast appears only for the foreground web view. Either way the method returns
            // before any other check.
            if (secureWebView.isForeground()) {
                ViewUtility.showToastOnMainThread(context, context.getString(R.string.file_format_not_supported));
            }
            return;
        }

        final String resolvedUrl;

        if (urlUtils.isOutlookAttachmentUrl(url)) {

            // Use the attachment URL stored on the web view and clear it
            resolvedUrl = secureWebView.outlookAttachmentUrl;
            // Clearing the stored value keeps a later download from reusing the same attachment
            // URL.
            secureWebView.outlookAttachmentUrl = "";
        } else {
            resolvedUrl = url;
        }

        // Preview is tested first. When it is on, the download goes ahead even if downloads are
        // disabled in config or the extension is excluded.
        if (appSettings.getConfig().getBrowserConfig().isPreviewFiles()) {
            onPreviewDownloadStart(resolvedUrl, userAgent, contentDisposition, mimetype, contentLength);
        } else if (appSettings.getConfig().getBrowserConfig().isDownloadsDisabled()) {
            if (secureWebView.isForeground()) {
                // Display a toss to the user that download is denied.
                ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloadrestricted));
            }
        } else if (downloadHelper.isExcludedExtension(resolvedUrl)) {

            if (secureWebView.isForeground()) {
                // Display a toss to the user that download is denied.
                ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloadrestricted));
            }
        } else {

            final DownloadItem currentItem = new DownloadItem();
            currentItem.setUrl(resolvedUrl);

            // Resolve file name
            String fileName = downloadHelper.resolveFileName(resolvedUrl, contentDisposition, mimetype);

            // A .bin name is treated as unresolved and rebuilt by FileNameUtils from the same
            // inputs. Unlike on the preview path, the result is not passed through
            // sanitizeFileName.
            if (fileName.endsWith(".bin")) {
                fileName = FileNameUtils.generateFileName(resolvedUrl, contentDisposition, mimetype);
            }
            logger.info("File name : " + fileName, true);
            // The extension check runs again on this name. A URL can pass while the name derived
            // from Content-Disposition or the MIME type ends in an excluded extension.
            currentItem.setDescription(fileName);
            currentItem.setFileName(mimetype);

            // Do not download a file if it's an unsupported file type.
            if (downloadHelper.isExcludedExtension(currentItem.getDescription())) {

                if (secureWebView.isForeground()) {
                    // Display a toss to the user that download is denied.
                    ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloadrestricted));
                }
            } else {

                if (secureWebView.isIntranetPage()) {
                    currentItem.setStorage(StorageLocation.INTERNAL_STORAGE);
                } else {
                    currentItem.setStorage(StorageLocation.EXTERNAL_STORAGE);
                }

                if (resolvedUrl.startsWith("blob")) {
                    // With no MIME type, a blob download is assumed to be PDF. The type is set to
                    // application/pdf and the name is guessed again from it, so the file gets a
                    // PDF-typed name.
                    if (TextUtils.isEmpty(mimetype)) {
                        String defaultMimeType = "application/pdf";
                        currentItem.setFileName(defaultMimeType);
                        fileName = URLUtil.guessFileName(resolvedUrl, contentDisposition, defaultMimeType);
                        currentItem.setDescription(fileName);
                    }
                    // Buil javascript for blob URL
                    String js = BlobDownloadBridge.buildBlobScript(currentItem, downloadManager);

                    // Fire js code to web view
                    secureWebView.loadUrl(js);
                } else if (resolvedUrl.startsWith("data:")) {

                    // For a data: URL, the whole URL, payload included, is kept as the file path.
                    // The MIME type is parsed out of it, and the name comes from the current page
                    // URL because a data URL carries no file name.
                    currentItem.setFilePath(resolvedUrl);

                    String documentPg = secureWebView.getUrl();
                    fileName = urlUtils.getDataUrlMimeType(resolvedUrl);
                    currentItem.setFileName(fileName);
                    currentItem.setDescription(urlUtils.getFileName(documentPg, mimetype));

                    downloadManager.startDownload(currentItem);

                } else {
                    downloadManager.startDownload(currentItem);
                }
            }
        }
    }
}
