/*
 * Binds the small download-notification layout. inflate builds the view tree, and bind resolves
 * its four child views by id. bind returns a binding whose fields are all non-null, or throws for
 * the first absent view. Compared with the big layout's binding, it has no button row, cancel,
 * pause or icon background lookups.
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

public final class CustomDownloadNotificationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView url;

    private CustomDownloadNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull ProgressBar progress, @NonNull TextView title, @NonNull TextView url) {
        this.rootView = rootView;
        this.icon = icon;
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
    public static CustomDownloadNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomDownloadNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that the returned view is the layout root rather
        // than parent. parent is used only for layout params and must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.custom_donwload_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomDownloadNotificationBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Lookups run in the order icon, progress, title, url, and the id set before each one is
        // what the exception reports. So with title absent, the message names notification_title
        // even if url is also absent.
        missingId: {
            id = R.id.notification_icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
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

            // The root is cast without a check, so a root that is not a LinearLayout throws
            // ClassCastException here, after all four children were found.
            return new CustomDownloadNotificationBinding((LinearLayout) rootView, icon, progress,
                    title, url);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
