/*
 * Gives typed access to the views of the custom_donwload_notification_big_android12_above layout:
 * a LinearLayout holding a title, a URL text, a ProgressBar and a button row with pause and cancel
 * images. inflate hands the unattached root to bind. bind finds six children by id and wraps them,
 * or throws with the first id it could not find. Field names drop the ids' notification_ prefix,
 * so R.id.notification_progress becomes downloadProgress and R.id.notification_url becomes
 * downloadUrl.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

public final class DownloadNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView downloadCancel;

  @NonNull
  public final ImageView pauseDownload;

  /**
   * Bound from R.id.notification_progress; the lookup is typed as ProgressBar, so that view must
   * be a ProgressBar.
   */
  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView downloadTitle;

  @NonNull
  public final TextView downloadUrl;

  private DownloadNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ImageView downloadCancel,
      @NonNull ImageView pauseDownload, @NonNull ProgressBar downloadProgress,
      @NonNull TextView downloadTitle, @NonNull TextView downloadUrl) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.downloadCancel = downloadCancel;
    this.pauseDownload = pauseDownload;
    this.downloadProgress = downloadProgress;
    this.downloadTitle = downloadTitle;
    this.downloadUrl = downloadUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching keeps the parent's layout params on the root and
    // returns the layout root, not the parent, so bind can cast it to LinearLayout.
    View root = inflater.inflate(R.layout.custom_donwload_notification_big_android12_above, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The labelled block exits early on the first null lookup, with id left at that view's id for
    // the message after the block; a complete tree reaches the return inside it.
    missingId: {
      id = R.id.notification_button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.notification_download_cancel;
      ImageView downloadCancel = ViewBindings.findChildViewById(rootView, id);
      if (downloadCancel == null) {
        break missingId;
      }

      id = R.id.notification_pause_download;
      ImageView pauseDownload = ViewBindings.findChildViewById(rootView, id);
      if (pauseDownload == null) {
        break missingId;
      }

      id = R.id.notification_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView downloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadTitle == null) {
        break missingId;
      }

      id = R.id.notification_url;
      TextView downloadUrl = ViewBindings.findChildViewById(rootView, id);
      if (downloadUrl == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups have succeeded, so a wrong root type shows
      // up as ClassCastException rather than as a missing-view message.
      return new DownloadNotificationBinding((LinearLayout) rootView, buttonLayout, downloadCancel,
          pauseDownload, downloadProgress, downloadTitle, downloadUrl);
    }
    // Resolving the name through the root's Resources turns, for example, a missing
    // notification_title into a message ending in id/notification_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
