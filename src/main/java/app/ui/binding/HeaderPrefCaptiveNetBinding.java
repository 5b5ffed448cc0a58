/*
 * Binds the header_pref_captive_net layout, exposing five views under its LinearLayout root as
 * typed fields: a close button, a header container, a parent layout, a progress bar and a title.
 * inflate builds the view tree and passes it to bind. bind resolves the five views by id in order,
 * then either constructs the binding or throws for the first view that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomHorizontalProgressBar;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class HeaderPrefCaptiveNetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from R.id.llCloseCaptiveNetwork. The view with that id must be an ImageButton for the
     * cast in bind to succeed.
     */
    @NonNull
    public final ImageButton closeCaptiveNetwork;

    @NonNull
    public final LinearLayout headerBackMain;

    @NonNull
    public final RelativeLayout parentLayout;

    /**
     * A CustomHorizontalProgressBar from the customwidget package, not a platform ProgressBar, so
     * the layout must use that class.
     */
    @NonNull
    public final CustomHorizontalProgressBar progressBar;

    /**
     * Bound from R.id.tvHeaderTitle. The field and id names differ, so search by the id when
     * tracing this view in the layout.
     */
    @NonNull
    public final CustomTextView headerTitle;

    private HeaderPrefCaptiveNetBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton closeCaptiveNetwork, @NonNull LinearLayout headerBackMain,
            @NonNull RelativeLayout parentLayout, @NonNull CustomHorizontalProgressBar progressBar,
            @NonNull CustomTextView headerTitle) {
        this.rootView = rootView;
        this.closeCaptiveNetwork = closeCaptiveNetwork;
        this.headerBackMain = headerBackMain;
        this.parentLayout = parentLayout;
        this.progressBar = progressBar;
        this.headerTitle = headerTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderPrefCaptiveNetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderPrefCaptiveNetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the inflated header, not parent, reaches bind. When
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.header_pref_captive_net, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderPrefCaptiveNetBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id is set before every lookup, so after a break it names the first absent view. For
        // example, with progressBar missing, the first three lookups pass and the message names
        // id/progressBar.
        missingId: {
            id = R.id.llCloseCaptiveNetwork;
            ImageButton closeCaptiveNetwork = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeCaptiveNetwork == null) {
                break missingId;
            }

            id = R.id.llHeaderBackMain;
            LinearLayout headerBackMain = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerBackMain == null) {
                break missingId;
            }

            id = R.id.parent_layout;
            RelativeLayout parentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (parentLayout == null) {
                break missingId;
            }

            id = R.id.progressBar;
            CustomHorizontalProgressBar progressBar = (CustomHorizontalProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tvHeaderTitle;
            CustomTextView headerTitle = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            // The root cast runs only after all five children were found; a root that is not a
            // LinearLayout throws ClassCastException here.
            return new HeaderPrefCaptiveNetBinding((LinearLayout) rootView, closeCaptiveNetwork,
                    headerBackMain, parentLayout, progressBar, headerTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
