/*
 * Binds the file_picker layout to fifteen typed view fields: ten check boxes, a config button with
 * its layout and scroll container, a list and a spinner. Inflation leads to bind, which resolves
 * each field by id in declaration order. Bind returns the filled holder or throws a
 * NullPointerException naming the first missing id. The root LinearLayout is kept privately and
 * returned by getRoot. No logic runs beyond lookup and assignment, so the layout file alone
 * decides which views exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

/**
 * Instances come only from bind, so every public field of a binding is non-null.
 */
public final class FilePickerBinding implements ViewBinding {
  /**
   * The layout root, typed as LinearLayout; it is not searched for by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox clipboardCheckBox;

  @NonNull
  public final CheckBox columnResizeCheckBox;

  @NonNull
  public final CheckBox editCheckBox;

  @NonNull
  public final CheckBox emailCheckBox;

  @NonNull
  public final CheckBox pdfExportCheckBox;

  @NonNull
  public final CheckBox printCheckBox;

  @NonNull
  public final CheckBox saveCheckBox;

  @NonNull
  public final CheckBox saveAsCheckBox;

  @NonNull
  public final CheckBox uploadCheckBox;

  @NonNull
  public final CheckBox uploadAsCheckBox;

  @NonNull
  public final ImageButton config;

  @NonNull
  public final LinearLayout configLayout;

  @NonNull
  public final ScrollView configScroll;

  @NonNull
  public final ListView list;

  @NonNull
  public final Spinner viewSpinner;

  /**
   * Parameter order matches the lookup order in bind and the field order; only bind calls this.
   */
  private FilePickerBinding(@NonNull LinearLayout rootView, @NonNull CheckBox clipboardCheckBox,
      @NonNull CheckBox columnResizeCheckBox, @NonNull CheckBox editCheckBox,
      @NonNull CheckBox emailCheckBox, @NonNull CheckBox pdfExportCheckBox,
      @NonNull CheckBox printCheckBox, @NonNull CheckBox saveCheckBox,
      @NonNull CheckBox saveAsCheckBox, @NonNull CheckBox uploadCheckBox,
      @NonNull CheckBox uploadAsCheckBox, @NonNull ImageButton config,
      @NonNull LinearLayout configLayout, @NonNull ScrollView configScroll, @NonNull ListView list,
      @NonNull Spinner viewSpinner) {
    this.rootView = rootView;
    this.clipboardCheckBox = clipboardCheckBox;
    this.columnResizeCheckBox = columnResizeCheckBox;
    this.editCheckBox = editCheckBox;
    this.emailCheckBox = emailCheckBox;
    this.pdfExportCheckBox = pdfExportCheckBox;
    this.printCheckBox = printCheckBox;
    this.saveCheckBox = saveCheckBox;
    this.saveAsCheckBox = saveAsCheckBox;
    this.uploadCheckBox = uploadCheckBox;
    this.uploadAsCheckBox = uploadAsCheckBox;
    this.config = config;
    this.configLayout = configLayout;
    this.configScroll = configScroll;
    this.list = list;
    this.viewSpinner = viewSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; with a parent it only derives the root's layout params.
    View root = inflater.inflate(R.layout.file_picker, parent, false);
    // Manual attachment requires a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilePickerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The block ends in a return, so control leaves it by a break only when a lookup returns null.
    // At that point, id holds the missing view's id.
    missingId: {
      // The check-box ids use a checkbox_ prefix while the fields use a CheckBox suffix, so field
      // and id names differ for these ten views.
      id = R.id.checkbox_clipboard;
      CheckBox clipboardCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (clipboardCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_columnResize;
      CheckBox columnResizeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (columnResizeCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_edit;
      CheckBox editCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (editCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_email;
      CheckBox emailCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (emailCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_pdfExport;
      CheckBox pdfExportCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (pdfExportCheckBox == null) {
        break missingId;
      }

      // If two required views are both absent, the error names the one looked up first. With
      // checkbox_print and view_spinner both missing, the message names checkbox_print.
      id = R.id.checkbox_print;
      CheckBox printCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (printCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_save;
      CheckBox saveCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (saveCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_saveAs;
      CheckBox saveAsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (saveAsCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_upload;
      CheckBox uploadCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (uploadCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_uploadAs;
      CheckBox uploadAsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (uploadAsCheckBox == null) {
        break missingId;
      }

      id = R.id.config;
      ImageButton config = ViewBindings.findChildViewById(rootView, id);
      if (config == null) {
        break missingId;
      }

      id = R.id.configLayout;
      LinearLayout configLayout = ViewBindings.findChildViewById(rootView, id);
      if (configLayout == null) {
        break missingId;
      }

      id = R.id.configScroll;
      ScrollView configScroll = ViewBindings.findChildViewById(rootView, id);
      if (configScroll == null) {
        break missingId;
      }

      // This is the platform id from android.R, not the app's R. The layout must declare the list
      // with the framework id for the lookup to succeed.
      id = android.R.id.list;
      // If several descendants share an id, findChildViewById returns the first match while
      // scanning the root's children in order.
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.view_spinner;
      Spinner viewSpinner = ViewBindings.findChildViewById(rootView, id);
      if (viewSpinner == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only on success. A root of another type throws
      // ClassCastException after every lookup has passed.
      return new FilePickerBinding((LinearLayout) rootView, clipboardCheckBox, columnResizeCheckBox,
          editCheckBox, emailCheckBox, pdfExportCheckBox, printCheckBox, saveCheckBox,
          saveAsCheckBox, uploadCheckBox, uploadAsCheckBox, config, configLayout, configScroll, list,
          viewSpinner);
    }
    // Reached only through a break. The failed id's resource name goes into the message, so a
    // framework id is reported under its android resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
