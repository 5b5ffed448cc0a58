/*
 * Binds one item of the menuview_item layout: a check box, a text view and an icon under a
 * LinearLayout root. inflate builds the tree, and bind looks up the three children by id, throwing
 * for the first one missing. The container field is the root itself, not a lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomCheckBox;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class MenuItemViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomCheckBox checkBox;

    /**
     * The same object as the root returned by getRoot, since bind assigns the root view to it.
     */
    @NonNull
    public final LinearLayout itemContainer;

    @NonNull
    public final CustomTextView itemText;

    @NonNull
    public final ImageView itemIcon;

    private MenuItemViewBinding(@NonNull LinearLayout rootView, @NonNull CustomCheckBox checkBox,
            @NonNull LinearLayout itemContainer, @NonNull CustomTextView itemText,
            @NonNull ImageView itemIcon) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.itemContainer = itemContainer;
        this.itemText = itemText;
        this.itemIcon = itemIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params. The item is attached by addView when asked, so
        // parent must be non-null then.
        View root = inflater.inflate(R.layout.menuview_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuItemViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // The check box is searched first, so if both it and menu_itemtext are missing, the
            // message names checkBox_0001.
            id = R.id.checkBox_0001;
            CustomCheckBox checkBox = (CustomCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            // No lookup and no change to id: the container is the root view itself. If the root is
            // not a LinearLayout, this cast throws ClassCastException before any later lookup.
            LinearLayout itemContainer = (LinearLayout) rootView;

            id = R.id.menu_itemtext;
            CustomTextView itemText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            id = R.id.menu_itemview;
            ImageView itemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (itemIcon == null) {
                break missingId;
            }

            return new MenuItemViewBinding((LinearLayout) rootView, checkBox, itemContainer, itemText,
                    itemIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
