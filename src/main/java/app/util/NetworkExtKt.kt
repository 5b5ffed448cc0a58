/*
 * Helpers with nullable receivers: an exact, case-sensitive CONNECT check that is false for null,
 * and a Bitmap decode that returns null on null input or on an exception.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.diagnostics.LoggerHolder

private const val CONNECT_METHOD = "CONNECT"

fun String?.isConnect(): Boolean {
  return CONNECT_METHOD == this
}

fun ByteArray?.toBitmap(): Bitmap? {
  return try {
    if (this != null) BitmapFactory.decodeByteArray(this, 0, this.size) else null
  } catch (e: Exception) {
    LoggerHolder.getLogger().error("Exception in [ByteArray?.toBitmap]", e)
    null
  }
}
