/*
 * Shows toasts either directly on the calling thread or by posting to the main looper, so callers
 * that are not on a Looper thread can use showOnMainThread.
 */
package app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

class ToastHelper {

  fun show(context: Context, message: String, duration: Int) {
    Toast.makeText(context, message, duration).show()
  }

  fun showOnMainThread(context: Context, message: String, duration: Int) {
    // A new Handler is made on each call; post returns at once, and the toast appears later on the
    // main thread.
    Handler(Looper.getMainLooper()).post { makeToast(context, message, duration) }
  }

  private fun makeToast(context: Context, message: String, duration: Int) {
    Toast.makeText(context, message, duration).show()
  }
}
