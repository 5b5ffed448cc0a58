/*
 * Gives typed access to fifteen identified views of the header_pref layout, held under a
 * LinearLayout root. inflate builds the view tree from the layout and delegates to bind. bind
 * resolves each view by id in the order the fields are declared and builds the binding through the
 * private constructor. If any lookup fails, bind stops at that view and throws a
 * NullPointerException naming its resource, so a caller never holds a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class HeaderPrefBinding implements ViewBinding {
    /**
     * The whole header, returned by getRoot; bind requires it to be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton addNewButton;

    @NonNull
    public final ImageView ivHeaderBack;

    @NonNull
    public final ImageView ivHeaderBackSearch;

    @NonNull
    public final ImageView ivHeaderCloseSearch;

    /**
     * Typed as ImageButton, not ImageView. The cast in bind must match the widget class used in
     * the layout, or binding fails with ClassCastException.
     */
    @NonNull
    public final ImageButton ivTabCountViewer;

    @NonNull
    public final LinearLayout llHeaderBackMain;

    @NonNull
    public final ImageButton menuHeaderButton;

    /**
     * Looked up by R.id.parent_layout. The captive-net header binding also binds this id name,
     * each within its own root.
     */
    @NonNull
    public final RelativeLayout parentLayout;

    @NonNull
    public final RelativeLayout rlBlueBgMain;

    @NonNull
    public final RelativeLayout rlTabCountViewer;

    @NonNull
    public final EditText searchBar;

    @NonNull
    public final ImageButton searchButton;

    @NonNull
    public final FrameLayout searchLayout;

    /**
     * A CustomTextView from the customwidget package. The layout must use this class or a
     * subclass, or the cast in bind throws.
     */
    @NonNull
    public final CustomTextView tvHeaderTitle;

    @NonNull
    public final CustomTextView tvTabCountViewer;

    /**
     * Private, so bind is the only way to get an instance, and every field has passed its null
     * check first.
     */
    private HeaderPrefBinding(@NonNull LinearLayout rootView, @NonNull ImageButton addNewButton,
            @NonNull ImageView ivHeaderBack, @NonNull ImageView ivHeaderBackSearch,
            @NonNull ImageView ivHeaderCloseSearch, @NonNull ImageButton ivTabCountViewer,
            @NonNull LinearLayout llHeaderBackMain, @NonNull ImageButton menuHeaderButton,
            @NonNull RelativeLayout parentLayout, @NonNull RelativeLayout rlBlueBgMain,
            @NonNull RelativeLayout rlTabCountViewer, @NonNull EditText searchBar,
            @NonNull ImageButton searchButton, @NonNull FrameLayout searchLayout,
            @NonNull CustomTextView tvHeaderTitle, @NonNull CustomTextView tvTabCountViewer) {
        this.rootView = rootView;
        this.addNewButton = addNewButton;
        this.ivHeaderBack = ivHeaderBack;
        this.ivHeaderBackSearch = ivHeaderBackSearch;
        this.ivHeaderCloseSearch = ivHeaderCloseSearch;
        this.ivTabCountViewer = ivTabCountViewer;
        this.llHeaderBackMain = llHeaderBackMain;
        this.menuHeaderButton = menuHeaderButton;
        this.parentLayout = parentLayout;
        this.rlBlueBgMain = rlBlueBgMain;
        this.rlTabCountViewer = rlTabCountViewer;
        this.searchBar = searchBar;
        this.searchButton = searchButton;
        this.searchLayout = searchLayout;
        this.tvHeaderTitle = tvHeaderTitle;
        this.tvTabCountViewer = tvTabCountViewer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderPrefBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the header is inflated without layout params from a container and
        // is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderPrefBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so root is the header itself. When attachToParent is
        // true, the header is added at the end of parent's children, and parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.header_pref, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderPrefBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Fifteen lookups run in field order, each setting id before searching, so a break carries
        // the id of the first missing view to the code after the block. For example, if searchBar
        // and searchButton are both absent, lookups one through ten pass and the message names
        // only searchBar.
        missingId: {
            id = R.id.addNewButton;
            ImageButton addNewButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (addNewButton == null) {
                break missingId;
            }

            id = R.id.ivHeaderBack;
            ImageView ivHeaderBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivHeaderBack == null) {
                break missingId;
            }

            id = R.id.ivHeaderBack_search;
            ImageView ivHeaderBackSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivHeaderBackSearch == null) {
                break missingId;
            }

            id = R.id.ivHeaderClose_search;
            ImageView ivHeaderCloseSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivHeaderCloseSearch == null) {
                break missingId;
            }

            id = R.id.ivTabCountViewer;
            ImageButton ivTabCountViewer = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (ivTabCountViewer == null) {
                break missingId;
            }

            id = R.id.llHeaderBackMain;
            LinearLayout llHeaderBackMain = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llHeaderBackMain == null) {
                break missingId;
            }

            id = R.id.menuHeaderButton;
            ImageButton menuHeaderButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (menuHeaderButton == null) {
                break missingId;
            }

            // The ids keep their layout spelling, underscores included, as with parent_layout,
            // ivHeaderBack_search and search_layout, while the fields use camelCase names.
            id = R.id.parent_layout;
            RelativeLayout parentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (parentLayout == null) {
                break missingId;
            }

            id = R.id.rlBlueBgMain;
            RelativeLayout rlBlueBgMain = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlBlueBgMain == null) {
                break missingId;
            }

            id = R.id.rlTabCountViewer;
            RelativeLayout rlTabCountViewer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlTabCountViewer == null) {
                break missingId;
            }

            id = R.id.searchBar;
            EditText searchBar = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.searchButton;
            ImageButton searchButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }

            id = R.id.search_layout;
            FrameLayout searchLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.tvHeaderTitle;
            CustomTextView tvHeaderTitle = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvHeaderTitle == null) {
                break missingId;
            }

            id = R.id.tvTabCountViewer;
            CustomTextView tvTabCountViewer = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTabCountViewer == null) {
                break missingId;
            }

            // Reached only when all fifteen views were found. The root cast comes last, so a wrong
            // root type is reported only after the children are checked.
            return new HeaderPrefBinding((LinearLayout) rootView, addNewButton, ivHeaderBack,
                    ivHeaderBackSearch, ivHeaderCloseSearch, ivTabCountViewer, llHeaderBackMain,
                    menuHeaderButton, parentLayout, rlBlueBgMain, rlTabCountViewer, searchBar,
                    searchButton, searchLayout, tvHeaderTitle, tvTabCountViewer);
        }
        // id still holds the value set just before the failing lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
