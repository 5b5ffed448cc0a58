/*
 * Wraps the views of a switch preference row: a left-side container, title and summary text views,
 * and a switch. inflate builds the tree from switch_pref and calls bind, which looks up four
 * required children and stores them in final fields. The title and summary come from the framework
 * ids android.R.id.title and android.R.id.summary, while the other two use app ids. Any missing
 * child stops construction with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomSwitch;
import net.quaritor.surf.ui.customwidget.CustomTextView;

/**
 * This class provides the views of a switch preference row.
 */
public final class SwitchPrefBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout parentLeftLayout;

  @NonNull
  public final CustomTextView summaryText;

  @NonNull
  public final CustomSwitch switchWidget;

  @NonNull
  public final CustomTextView titleText;

  private SwitchPrefBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout parentLeftLayout,
      @NonNull CustomTextView summaryText, @NonNull CustomSwitch switchWidget,
      @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.parentLeftLayout = parentLeftLayout;
    this.summaryText = summaryText;
    this.switchWidget = switchWidget;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchPrefBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchPrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only provides layout params; addView then attaches, and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.switch_pref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchPrefBinding bind(@NonNull View rootView) {
    // Holds whichever id, app or framework, was last searched, so the message below can name it.
    int id;
    missingId: {
      id = R.id.parentLeftlayout;
      LinearLayout parentLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLeftLayout == null) {
        break missingId;
      }

      // A framework id, resolved from android.R rather than the app's R class. It still has to
      // exist in the inflated tree and be a CustomTextView.
      id = android.R.id.summary;
      CustomTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.switchWidget;
      CustomSwitch switchWidget = ViewBindings.findChildViewById(rootView, id);
      if (switchWidget == null) {
        break missingId;
      }

      // Checked last, so when both title and summary are absent the message names summary.
      id = android.R.id.title;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast, so its type must be LinearLayout or a ClassCastException is thrown
      // before any binding exists.
      return new SwitchPrefBinding((LinearLayout) rootView, parentLeftLayout, summaryText,
          switchWidget, titleText);
    }
    // getResourceName resolves framework ids too, so a missing title or summary is reported under
    // its framework name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
