/*
 * Wraps the views of the switch preference row used for URL suggestions, inflated from
 * switch_pref_url_sugg. inflate delegates to bind, which searches for the same four ids as the
 * general switch row: parentLeftlayout, android.R.id.summary, switchWidget and android.R.id.title.
 * It stores them in final fields or throws a NullPointerException naming the first that is absent.
 * Because the ids and field types match, code that fills one kind of row can fill the other
 * through the same field names.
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
 * This class provides the switch preference row for URL suggestions.
 */
public final class SwitchPrefUrlSuggBinding implements ViewBinding {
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

  private SwitchPrefUrlSuggBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parentLeftLayout, @NonNull CustomTextView summaryText,
      @NonNull CustomSwitch switchWidget, @NonNull CustomTextView titleText) {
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
  public static SwitchPrefUrlSuggBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchPrefUrlSuggBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attach is false; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.switch_pref_url_sugg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchPrefUrlSuggBinding bind(@NonNull View rootView) {
    // Set before each search so that a break leaves the failed id here for the message.
    int id;
    missingId: {
      id = R.id.parentLeftlayout;
      LinearLayout parentLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLeftLayout == null) {
        break missingId;
      }

      // A framework id, not one of the app's own; the layout must give the summary view this exact
      // id.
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

      // Title is looked up last; if summary was already missing, this step is never reached.
      id = android.R.id.title;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is cast rather than searched for; a root of another type throws
      // ClassCastException here.
      return new SwitchPrefUrlSuggBinding((LinearLayout) rootView, parentLeftLayout, summaryText,
          switchWidget, titleText);
    }
    // Builds the message from the failed id's resource name, which for the title or summary
    // lookups is a framework name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
