/*
 * Binds one download-row layout whose LinearLayout root must contain twenty-one child views,
 * exposed as typed final fields. inflate builds the tree and passes it to bind. bind resolves the
 * children in a fixed order, then either passes them all to the private constructor or throws
 * naming the first absent id. Several field names differ from the resource ids they are bound to,
 * so the ids in bind, not the field names, are what the layout must define.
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

public final class DownloadItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final CustomTextView deleteId;

  @NonNull
  public final ImageView detailIcon;

  @NonNull
  public final CustomTextView detailId;

  @NonNull
  public final LinearLayout downloadItemContent;

  @NonNull
  public final ImageView fileCancelBtn;

  @NonNull
  public final LinearLayout fileDetailLayout;

  @NonNull
  public final LinearLayout fileDeleteLayout;

  @NonNull
  public final LinearLayout fileMenuButton;

  @NonNull
  public final CustomCheckBox filePauseResumeBtn;

  @NonNull
  public final LinearLayout fileShareLayout;

  @NonNull
  public final CustomTextView fileSizeText;

  @NonNull
  public final CustomTextView fileDetailsText;

  @NonNull
  public final ImageView fileImage;

  @NonNull
  public final CustomTextView fileNameText;

  @NonNull
  public final LinearLayout foreground;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final View line;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final CustomTextView shareId;

  /**
   * Argument order must match the call at the end of bind. Eight parameters are LinearLayouts,
   * five are ImageViews and six are CustomTextViews, so swapping two of the same type would still
   * compile but bind the wrong view to a field.
   */
  private DownloadItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout background, @NonNull ImageView deleteIcon,
      @NonNull CustomTextView deleteId, @NonNull ImageView detailIcon,
      @NonNull CustomTextView detailId, @NonNull LinearLayout downloadItemContent,
      @NonNull ImageView fileCancelBtn, @NonNull LinearLayout fileDetailLayout,
      @NonNull LinearLayout fileDeleteLayout, @NonNull LinearLayout fileMenuButton,
      @NonNull CustomCheckBox filePauseResumeBtn, @NonNull LinearLayout fileShareLayout,
      @NonNull CustomTextView fileSizeText, @NonNull CustomTextView fileDetailsText,
      @NonNull ImageView fileImage, @NonNull CustomTextView fileNameText,
      @NonNull LinearLayout foreground, @NonNull LinearLayout imageLayout, @NonNull View line,
      @NonNull ImageView shareIcon, @NonNull CustomTextView shareId) {
    this.rootView = rootView;
    this.background = background;
    this.deleteIcon = deleteIcon;
    this.deleteId = deleteId;
    this.detailIcon = detailIcon;
    this.detailId = detailId;
    this.downloadItemContent = downloadItemContent;
    this.fileCancelBtn = fileCancelBtn;
    this.fileDetailLayout = fileDetailLayout;
    this.fileDeleteLayout = fileDeleteLayout;
    this.fileMenuButton = fileMenuButton;
    this.filePauseResumeBtn = filePauseResumeBtn;
    this.fileShareLayout = fileShareLayout;
    this.fileSizeText = fileSizeText;
    this.fileDetailsText = fileDetailsText;
    this.fileImage = fileImage;
    this.fileNameText = fileNameText;
    this.foreground = foreground;
    this.imageLayout = imageLayout;
    this.line = line;
    this.shareIcon = shareIcon;
    this.shareId = shareId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the row root. When attachToParent is true,
    // addView runs on a parent that must be non-null.
    View root = inflater.inflate(R.layout.downloaditem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.background;
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.deleteIcon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.deleteId;
      CustomTextView deleteId = ViewBindings.findChildViewById(rootView, id);
      if (deleteId == null) {
        break missingId;
      }

      id = R.id.detailIcon;
      ImageView detailIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailIcon == null) {
        break missingId;
      }

      id = R.id.detailId;
      CustomTextView detailId = ViewBindings.findChildViewById(rootView, id);
      if (detailId == null) {
        break missingId;
      }

      // From here on, most ids use underscore names that differ from the camelCase fields, so
      // searching the layout XML needs the id as written in these lookups.
      id = R.id.download_item_content;
      LinearLayout downloadItemContent = ViewBindings.findChildViewById(rootView, id);
      if (downloadItemContent == null) {
        break missingId;
      }

      id = R.id.file_cancel_btn;
      ImageView fileCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (fileCancelBtn == null) {
        break missingId;
      }

      id = R.id.file_detail_layout;
      LinearLayout fileDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileDetailLayout == null) {
        break missingId;
      }

      // fileDeleteLayout is bound to the id file_dletete_layout exactly as spelled. The layout
      // must declare that same id, or bind throws at this step.
      id = R.id.file_dletete_layout;
      LinearLayout fileDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileDeleteLayout == null) {
        break missingId;
      }

      id = R.id.file_menu_button;
      LinearLayout fileMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (fileMenuButton == null) {
        break missingId;
      }

      id = R.id.file_pause_resume_btn;
      CustomCheckBox filePauseResumeBtn = ViewBindings.findChildViewById(rootView, id);
      if (filePauseResumeBtn == null) {
        break missingId;
      }

      id = R.id.file_share_layout;
      LinearLayout fileShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileShareLayout == null) {
        break missingId;
      }

      // This id and the next three carry numeric suffixes and are used as they stand. Their fields
      // are fileSizeText, fileDetailsText, fileImage and fileNameText.
      id = R.id.file_Size_1000040;
      CustomTextView fileSizeText = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeText == null) {
        break missingId;
      }

      id = R.id.filedetails_100037;
      CustomTextView fileDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (fileDetailsText == null) {
        break missingId;
      }

      id = R.id.fileimage_100038;
      ImageView fileImage = ViewBindings.findChildViewById(rootView, id);
      if (fileImage == null) {
        break missingId;
      }

      id = R.id.filename_100036;
      CustomTextView fileNameText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      id = R.id.foreground;
      LinearLayout foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.line;
      // Typed as plain View, so any view class with this id is accepted; only its absence fails.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.shareIcon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.shareId;
      CustomTextView shareId = ViewBindings.findChildViewById(rootView, id);
      if (shareId == null) {
        break missingId;
      }

      // Every earlier step either stored a non-null view or broke out, so this is reached only
      // with all twenty-one present. The root must also be a LinearLayout for the cast to succeed.
      return new DownloadItemBinding((LinearLayout) rootView, background, deleteIcon, deleteId,
          detailIcon, detailId, downloadItemContent, fileCancelBtn, fileDetailLayout,
          fileDeleteLayout, fileMenuButton, filePauseResumeBtn, fileShareLayout, fileSizeText,
          fileDetailsText, fileImage, fileNameText, foreground, imageLayout, line, shareIcon,
          shareId);
    }
    // Only the first absent id in check order is named. If both foreground and shareIcon are
    // missing, R.id.foreground is reported, since it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
