/*
 * Fills an expanded container, supplied by the caller, with the insert tab: insert a picture from
 * the gallery or the camera, and insert shapes. initParentView must supply that container first,
 * because showInsertTabData does nothing while it is null. The tab layout is inflated once and
 * cached, then rebuilt on each landscape call, and each inflation is followed by view lookups and
 * listener wiring. Shape choices come from one lazily created ShapeOptionsUIController: it is
 * embedded inline on tablets and opened on demand in the expanded container on phones. Enable
 * states are reapplied on every show from the file type and the shape selection.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;

public class InsertTabUIController extends BaseUIController implements View.OnClickListener {
    /**
     * Host container set by initParentView; it receives the tab layout and, on phones, the shape
     * options.
     */
    private ViewGroup viewExpandedPropertiesDataHolder;

    /**
     * Cached tab layout, replaced whenever showInsertTabData is called with isLandscape true.
     */
    private ViewGroup viewHomeTabProperties;

    private ImageView ivExpInsertPicture;
    private ImageView ivExpInsertCamera;
    private ImageView ivExpMoreShapesOption;
    private ViewGroup shapeOptionsDataHolder;
    /**
     * Shared by the inline tablet shapes and the phone more-shapes path.
     */
    private ShapeOptionsUIController shapeOptionsUIController;
    private ViewGroup pictureContainer;
    private ViewGroup shapeContainer;
    private ViewGroup rlShapeMoreOptionContainer;

    public InsertTabUIController(Context mContext, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
    }

    private void actionPropertyInsertImageFromCamera() {
        performOperation(new Action(UIControlAction.INSERT_IMAGE_FROM_CAMERA));
    }

    private void actionPropertyInsertImageFromGallery() {
        performOperation(new Action(UIControlAction.INSERT_IMAGE_FROM_GALLERY));
    }

    /**
     * On tablets the shapes are rendered straight into the layout's holder. On phones only the
     * more-shapes container is clickable, and the shapes open in the expanded container on click.
     */
    private void attachListenerToProperties() {
        ivExpInsertPicture.setOnClickListener(this);
        ivExpInsertCamera.setOnClickListener(this);
        if (SecureWrxUtils.isTablet(mContext)) {
            showShapeOptions(shapeOptionsDataHolder);
        } else {
            rlShapeMoreOptionContainer.setOnClickListener(this);
        }
    }

    private void initTabProperties(View viewHomeTabProperties) {
        if (viewHomeTabProperties != null) {
            ivExpInsertPicture = viewHomeTabProperties.findViewById(R.id.ivExpInsertPicture);
            ivExpInsertCamera = viewHomeTabProperties.findViewById(R.id.ivExpInsertCamera);
            ivExpMoreShapesOption = viewHomeTabProperties.findViewById(R.id.ivExpMoreShapesOption);
            shapeOptionsDataHolder = viewHomeTabProperties.findViewById(R.id.shape_options_holder);
            pictureContainer = viewHomeTabProperties.findViewById(R.id.picture_container);
            shapeContainer = viewHomeTabProperties.findViewById(R.id.shape_container);
            rlShapeMoreOptionContainer = viewHomeTabProperties.findViewById(R.id.rl_shape_more_option_container);
        }
    }

    /**
     * When a shape is selected, the picture area drops to half opacity, the picture and camera
     * icons are disabled and shapes are disabled too. With nothing selected, all of them return to
     * full opacity and enabled.
     */
    private void setInsertTabEnableState() {
        setShapesEnableState(!secureViewerProperties.isShapeSelected());

        if (pictureContainer != null) {
            if (secureViewerProperties.isShapeSelected()) {
                pictureContainer.setAlpha(0.5f);
            } else {
                pictureContainer.setAlpha(1f);
            }
        }
        if (ivExpInsertCamera != null) {
            ivExpInsertCamera.setEnabled(!secureViewerProperties.isShapeSelected());
        }
        if (ivExpInsertPicture != null) {
            ivExpInsertPicture.setEnabled(!secureViewerProperties.isShapeSelected());
        }
    }

    /**
     * Applies one state to the shape area in three places: opacity of 1 or 0.5, the shape items
     * through the shared controller, and the phone more-shapes container. Each target is skipped
     * while it is null.
     */
    private void setShapesEnableState(boolean enableState) {
        if (shapeContainer != null) {
            if (enableState) {
                shapeContainer.setAlpha(1f);
            } else {
                shapeContainer.setAlpha(0.5f);
            }
        }
        if (shapeOptionsUIController != null) {
            shapeOptionsUIController.changeEnableStateOfShapeItems(enableState);
        }
        if (rlShapeMoreOptionContainer != null) {
            rlShapeMoreOptionContainer.setEnabled(enableState);
        }
    }

    private void showShapeOptions(ViewGroup shapeOptionsDataHolder) {
        if (shapeOptionsUIController == null) {
            shapeOptionsUIController = new ShapeOptionsUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        shapeOptionsUIController.showShapeOptions(shapeOptionsDataHolder);
    }

    public void initParentView(ViewGroup viewPropertiesExpandDataHolder) {
        this.viewExpandedPropertiesDataHolder = viewPropertiesExpandDataHolder;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivExpInsertPicture) {
            actionPropertyInsertImageFromGallery();
        } else if (view.getId() == R.id.ivExpInsertCamera) {
            // Checks that some activity can handle an image-capture intent before issuing the
            // camera action, and shows a short toast otherwise.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (mContext.getPackageManager().resolveActivity(takePictureIntent, 0) == null) {
                SecureWrxUtils.showToastShort(mContext, mContext.getString(R.string.swrx_camera_not_found));
            } else {
                actionPropertyInsertImageFromCamera();
            }
        } else if (view.getId() == R.id.rl_shape_more_option_container) {
            // Records the expanded-bar state on the back stack before the shape options are shown
            // in the expanded container.
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
            showShapeOptions(viewExpandedPropertiesDataHolder);
        }
    }

    public void showInsertTabData(boolean isLandscape) {
        if (viewExpandedPropertiesDataHolder != null) {
            // Reuses the cached layout unless none exists yet or the call is for landscape; in
            // those cases a fresh layout is inflated and wired.
            if (viewHomeTabProperties == null || isLandscape) {
                viewHomeTabProperties = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.swrx_tab_insert_layout, null);
                initTabProperties(viewHomeTabProperties);
                attachListenerToProperties();
            }
            viewExpandedPropertiesDataHolder.removeAllViews();
            // An Android view can have only one parent, and the cached layout may still sit in an
            // earlier container, so that container is emptied first; this removes all of its
            // children, not just this layout.
            ViewGroup parent = (ViewGroup) viewHomeTabProperties.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            viewExpandedPropertiesDataHolder.addView(viewHomeTabProperties);

            // Only PowerPoint files get the selection-dependent states. For any other type, shapes
            // are disabled and the picture controls keep their current state.
            if (secureViewerProperties.getFileType() == UE2FileType.Powerpoint) {
                setInsertTabEnableState();
            } else {
                setShapesEnableState(false);
            }
        }
    }
}
