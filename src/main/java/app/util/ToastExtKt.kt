/*
 * Context extensions that resolve or pass a message to ToastHelper.showOnMainThread, so they can
 * be called from any thread.
 */
package app.util

import android.content.Context
import android.widget.Toast

fun Context.showStringResource(resId: Int, toastHelper: ToastHelper) {
  // The string is resolved on the calling thread; an unknown resId throws
  // Resources.NotFoundException.
  val resource = this.getString(resId)
  toastHelper.showOnMainThread(context = this, resource, Toast.LENGTH_LONG)
}

fun Context.showMessage(message: String, duration: Int, toastHelper: ToastHelper) {
  toastHelper.showOnMainThread(this, message, duration)
}

fun Context.showShortMessage(message: String, toastHelper: ToastHelper) {
  toastHelper.showOnMainThread(this, message, Toast.LENGTH_LONG)
}
