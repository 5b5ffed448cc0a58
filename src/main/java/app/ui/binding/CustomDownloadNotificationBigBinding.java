/*
 * Wraps the inflated big download-notification layout so that its eight identified child views can
 * be reached as typed fields. inflate builds the view tree from the layout resource and hands it
 * to bind. bind looks up each child by id in a fixed order, then either builds the binding through
 * the private constructor or throws, naming the first missing id. The constructor is called only
 * from bind, so every public field is set once and is non-null from then on.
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

public final class CustomDownloadNotificationBigBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, which the ViewBinding interface requires. bind
     * casts the passed view to LinearLayout, so a layout whose root is another type fails with
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final ImageView downloadCancel;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView iconBackground;

    @NonNull
    public final ImageView pauseDownload;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView url;

    private CustomDownloadNotificationBigBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout buttonLayout, @NonNull ImageView downloadCancel,
            @NonNull ImageView icon, @NonNull ImageView iconBackground,
            @NonNull ImageView pauseDownload, @NonNull ProgressBar progress,
            @NonNull TextView title, @NonNull TextView url) {
        this.rootView = rootView;
        this.buttonLayout = buttonLayout;
        this.downloadCancel = downloadCancel;
        this.icon = icon;
        this.iconBackground = iconBackground;
        this.pauseDownload = pauseDownload;
        this.progress = progress;
        this.title = title;
        this.url = url;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomDownloadNotificationBigBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout params from a container and is left
        // detached; the caller has to add getRoot() to a parent itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomDownloadNotificationBigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so that matching layout params are built. Attaching is always
        // done by the explicit addView below, so bind receives the inflated root rather than
        // parent. When attachToParent is true, parent must not be null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.custom_donwload_notification_big, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomDownloadNotificationBigBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each lookup stores its id before searching, and that stored value is what the message
        // reports. For example, if notification_icon is absent, the first two lookups pass, id is
        // R.id.notification_icon, and the message ends with id/notification_icon.
        missingId: {
            id = R.id.notification_button_layout;
            LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.notification_download_cancel;
            ImageView downloadCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (downloadCancel == null) {
                break missingId;
            }

            id = R.id.notification_icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.notification_icon_bg;
            ImageView iconBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconBackground == null) {
                break missingId;
            }

            id = R.id.notification_pause_download;
            ImageView pauseDownload = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (pauseDownload == null) {
                break missingId;
            }

            id = R.id.notification_progress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.notification_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.notification_url;
            TextView url = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (url == null) {
                break missingId;
            }

            return new CustomDownloadNotificationBigBinding((LinearLayout) rootView, buttonLayout,
                    downloadCancel, icon, iconBackground, pauseDownload, progress, title, url);
        }
        // Reached only through a break. getResourceName gives the full package:type/entry name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
