/*
 * Moves bitmap work for browser tabs off the main thread inside viewModelScope, so pending jobs
 * are cancelled when the ViewModel is cleared. cacheOrUpdateImage encodes a bitmap to PNG and
 * upserts it into the image cache, while updateTabImage captures a view on the main thread and
 * writes it on the IO dispatcher.
 */
package net.quaritor.surf.viewmodel

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.models.NamedBytes
import net.quaritor.surf.storage.cache.CacheImageRepository
import net.quaritor.surf.utils.BookmarkUtils
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.IoUtils
import net.quaritor.surf.utils.ViewUtility

class BrowseContainerViewModel : ViewModel() {

    private val logger: Logger = LoggerHolder.getLogger()

    fun cacheOrUpdateImage(path: String?, bitmap: Bitmap?, cacheImageRepository: CacheImageRepository) {
        if (bitmap != null && path != null) {
            viewModelScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        val encryptedPath = ViewUtility.extractHost(path, true)
                        val cacheImage = NamedBytes()
                        cacheImage.name = encryptedPath
                        cacheImage.bytes = CommonUtils.bitmapToPngBytes(bitmap)
                        // The mimeType field holds the current timestamp here.
                        cacheImage.mimeType = BookmarkUtils.currentTimestamp()

                        // An existing entry under the same key is updated; otherwise a new one is
                        // inserted. A null key from extractHost throws here and lands in the catch
                        // below.
                        val isDataAlreadyExist = cacheImageRepository.isImageCached(encryptedPath!!)
                        if (isDataAlreadyExist) {
                            cacheImageRepository.updateCacheImage(cacheImage)
                        } else {
                            cacheImageRepository.addNewCacheImage(cacheImage)
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions thrown inside withContext are rethrown in the launching
                    // coroutine, so they are logged and dropped here.
                    logger.warn("Exception in [cacheOrUpdateImage][ViewModel] $e", false)
                }
            }
        }
    }


    fun updateTabImage(webView: View, path: String) {
        viewModelScope.launch {
            // The view is captured on the main thread. There is no catch here, so failures go to
            // the scope's handling.
            val bitmap = withContext(Dispatchers.Main) {
                ViewUtility.captureViewBitmap(webView, true, Bitmap.Config.RGB_565)
            }

            withContext(Dispatchers.IO) {
                IoUtils.updateBitmap(bitmap, path)
            }
        }
    }


}
