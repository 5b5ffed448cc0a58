/*
 * Connects the engine's UI channel to the Android views of the document editor: the header, the
 * bottom bar, dialogs, and the option panels and popups for fonts, annotations, shapes and
 * spreadsheet cells. The constructor registers this object as the listener of the shared
 * TGVUiControl, and actionCallback moves every engine action onto the UI thread. There it handles
 * save-as results and file-type answers itself and passes every other action to the dialog, bottom
 * and header controllers. Requests go back to the engine through performUiOperation. Each panel or
 * popup controller is created lazily on first use and then reused, and update methods skip
 * controllers that don't exist yet. One SecureViewerProperties object, built from the launch
 * Intent, is handed to every sub-controller and carries the file type, edit mode and layout values
 * they all read.
 */
package com.beldarix.javacontrols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valrofen.tgv.TGVBase;
import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.valrofen.tgv.lib.control.TGVUiListener;
import com.beldarix.javacontrols.excel.AccountingFormatUIController;
import com.beldarix.javacontrols.excel.BaseFormatUIController;
import com.beldarix.javacontrols.excel.CellFormatManager;
import com.beldarix.javacontrols.excel.CellFormatUIController;
import com.beldarix.javacontrols.excel.CurrencyFormatUIController;
import com.beldarix.javacontrols.excel.CustomFormatUIController;
import com.beldarix.javacontrols.excel.DateFormatUIController;
import com.beldarix.javacontrols.excel.ExcelAlignmentUIController;
import com.beldarix.javacontrols.excel.ExcelBottomUIController;
import com.beldarix.javacontrols.excel.ExcelCellEditBarUIController;
import com.beldarix.javacontrols.excel.FMCategory;
import com.beldarix.javacontrols.excel.FormatCellSizeUIController;
import com.beldarix.javacontrols.excel.FractionFormatUIController;
import com.beldarix.javacontrols.excel.NumberFormatUIController;
import com.beldarix.javacontrols.excel.PercentageFormatUIController;
import com.beldarix.javacontrols.excel.ScientificFormatUIController;
import com.beldarix.javacontrols.excel.TimeFormatUIController;
import com.beldarix.javacontrols.pdf.AnnotationColorUIController;
import com.beldarix.javacontrols.pdf.AnnotationUIController;
import com.beldarix.javacontrols.pdf.AnnotationWidthUiController;
import com.beldarix.javacontrols.pdf.FreeHandInfo;
import com.beldarix.javacontrols.pdf.PdfBottomUIController;
import com.beldarix.javacontrols.ppt.PPTBottomUIController;
import com.beldarix.javacontrols.ppt.ShapeColorUIController;
import com.beldarix.javacontrols.ppt.ShapeFillColorUIController;
import com.beldarix.javacontrols.ppt.ShapeOutlineColorUIController;

/**
 * Implements UIControllerCommunicator so every sub-controller, which receives this as its last
 * constructor argument, can call back into the hub, and TGVUiListener so the engine can deliver
 * actions to actionCallback.
 */
public final class SecureWrxUIController implements UIControllerCommunicator, TGVUiListener
{

    /**
     * May be null; initHeaderView and handleConfigChangeMobileOnly check it before touching the
     * bar, and the Excel cell edit bar receives the same reference.
     */
    private final ActionBar actionBar;

    /**
     * Must be an Activity, because actionCallback casts it to post work with runOnUiThread; it is
     * also the Context for every sub-controller and for the tablet and header checks in
     * SecureWrxUtils.
     */
    private Context mContext;
    /**
     * Built once in the constructor and passed every engine action after the save-as and file-type
     * cases have been filtered out.
     */
    private final DialogController dialogController;

    /**
     * Stays null until initSecureWrxInViewOrEditMode runs in edit mode or for an Excel file. Its
     * concrete type follows the file type, and several methods cast it to the PDF, presentation or
     * Excel subtype.
     */
    private BottomUIController bottomViewController;

    /**
     * Engine application handle, passed unchanged to every sub-controller.
     */
    private final TGVApp tgvApp;
    /**
     * Singleton from TGVUiControl.getInstance(), used both to receive callbacks (this is its
     * listener) and to send operations in performUiOperation.
     */
    private final TGVUiControl tgvUiControl;
    /**
     * Used only when the file is a PDF, where it is given to the PDF bottom controller together
     * with parentActivity.
     */
    private final View displayView;
    /**
     * Handed to the PDF bottom controller alongside displayView.
     */
    private final TGVBase parentActivity;
    
    /**
     * Host-side callbacks for adding views, starting activities, keyboard control and action bar
     * state. Some call sites check it for null and others call it directly.
     */
    private SecureWrxUIListener uiControllerListener;
    /**
     * Created from the launch Intent. The same object reference reaches every sub-controller, so a
     * value set here, such as the file type or the visible area height, goes into the state they
     * read.
     */
    private SecureViewerProperties secureViewerProperties;
    /**
     * Request code for the save-as activity; its value differs from FORMULA_SELECT_RESULT so the
     * two activity results can be told apart.
     */
    public static final int SAVE_AS_REQUEST_CODE = 1002;
    
    /**
     * Font list panel. It is created on first show, or on the first font family update, whichever
     * comes first.
     */
    private FontTypeUIController fontTypeUIController;
    /**
     * Embedded text-color panel; the popup variant below is a separate instance of the same class,
     * so color updates must be sent to both.
     */
    private FontColorUIController fontColorUIController;
    /**
     * Embedded highlight-color panel, paired with the popup instance declared below.
     */
    private FontHighlightColorUIController fontHighlightColorUIController;

    /**
     * Popup instance used when color options open anchored to a view rather than inside a
     * container.
     */
    private FontColorUIController fontColorPopupUIController;
    /**
     * Popup counterpart of the highlight panel; hideBottomCollapsedOptionsPopup closes it along
     * with the other color popups.
     */
    private FontHighlightColorUIController fontHighlightColorPopupUIController;

    /**
     * Free-hand annotation color controllers, one embedded and one popup;
     * setLastAnnotationColorWidth pushes the stored free-hand info into both.
     */
    private AnnotationColorUIController annotationColorUIController, annotationColorPopupUIController;
    /**
     * Annotation line-width controllers; before showing, each one is seeded with the line width
     * from the stored free-hand info when that info exists.
     */
    private AnnotationWidthUiController annotationWidthUiController,annotationWidthPopupUiController ;
    /**
     * Declared, but no method in this class creates or uses it.
     */
    private AnnotationUIController annotationUIController;

    // shape color controller objects
    private ShapeOutlineColorUIController shapeOutlineColorUIController, shapeOutlineColorPopupUIController;
    /**
     * Shape fill-color controllers; updateShapeColorInfo gives both of them the fill color and
     * fill opacity of the selected shape.
     */
    private ShapeFillColorUIController shapeFillColorUIController, shapeFillColorPopupUIController;

    // shape arrange controller objects
    private ArrangeUiController arrangeUiController, arrangePopupUiController;

    /**
     * Outline line-type controllers; setOutlineType updates the panel, creating it if needed, and
     * the popup only if it already exists.
     */
    private OutlineTypeUiController outlineTypeUiController, outlineTypePopupUiController;
    /**
     * Outline width controllers, kept in step the same way as the outline type pair.
     */
    private OutlineWidthUiController outlineWidthUiController, outlineWidthPopupUiController;

    // excel
    private ExcelAlignmentUIController excelAlignmentUIController, excelAlignmentPopupUIController;
    /**
     * Cell-size controllers; updateCellDimensionsInfo sends the same dimension string to both
     * instances.
     */
    private FormatCellSizeUIController formatCellSizeUIController, formatCellSizePopupUIController;
    /**
     * Insert/delete cell controllers; updateInsertAndDeleteMode reaches only the embedded one.
     */
    private InsertDeleteCellsUIController insertDeleteCellsUIController, insertDeleteCellsPopupUIController;
    /**
     * Number-format category controllers; custom format additions and cell format info are
     * forwarded to both.
     */
    private CellFormatUIController cellFormatUIController, cellFormatPopupUIController;
    /**
     * Replaced with a fresh controller each time showSecondLevelCellFormatView opens a category.
     * For the Custom category it points at customFormatUIController instead of a new object.
     */
    private BaseFormatUIController baseFormatUIController;
    /**
     * Created lazily and kept; it serves both the add-custom-format dialog and the Custom
     * second-level view.
     */
    private CustomFormatUIController customFormatUIController;
    /**
     * Created once in initHeaderView; most header calls check it for null, so header-related
     * actions are dropped before that call.
     */
    private HeaderUIController headerViewController;

    /**
     * Exists only after initHeaderView runs for an editable Excel file, so every method that uses
     * it is a no-op for other files or in view mode.
     */
    private ExcelCellEditBarUIController excelCellEditBarUIController;
    /**
     * Request code for the formula picker activity; onFormulaSelected passes a chosen formula to
     * the edit bar.
     */
    public static final int FORMULA_SELECT_RESULT = 1001;
    /**
     * Intent extra key used to carry a formula string.
     */
    public static final String KEY_EXTRA_FORMULA = "KEY_EXTRA_FORMULA";


    /**
     * Stores the collaborators, takes the engine UI control singleton and registers this object as
     * its listener. It then builds the dialog controller and clears the shared back stack so a new
     * session starts with no leftover UI states.
     */
    public SecureWrxUIController(ActionBar actionBar, Context mContext, TGVApp tgvApp, SecureWrxUIListener uiControllerListener, Intent intent, View displayView, TGVBase parentActivity) {
        this.actionBar = actionBar;
        this.mContext = mContext;
        this.tgvApp = tgvApp;
        this.uiControllerListener = uiControllerListener;
        this.displayView = displayView;
        this.secureViewerProperties = new SecureViewerProperties(intent);
        this.parentActivity = parentActivity;

        tgvUiControl = TGVUiControl.getInstance();
        tgvUiControl.setListener(this);
        dialogController = new DialogController(mContext, tgvApp, tgvUiControl,secureViewerProperties, this);
        // The back stack is a process-wide singleton; clearing it keeps onBackPressed from popping
        // states pushed while a previous document was shown.
        SecureWrxUiBackStackManager.getInstance().clear();
    }

    
    /**
     * Only the action lookup and the posting are synchronized; the Runnable's body runs under the
     * UI thread's order, not under this lock.
     */
    @Override
    public synchronized void actionCallback(int groupId, int actionId, String extraInfo) {
        // Resolved on the calling thread; a null result, such as for ids ActionUtils doesn't know,
        // makes the posted Runnable do nothing.
        final Action action = ActionUtils.getAction(groupId, actionId, extraInfo);
        
        // Activity.runOnUiThread runs the Runnable at once when called on the UI thread, so
        // exceptions thrown from it are caught here in that case. From another thread it is
        // queued, and only failures of the cast or the posting reach this catch.
        try{
            ((Activity)mContext).runOnUiThread(new Runnable() {
                
                @Override
                public void run() {                   
                    
                    if (action != null) {
                        // Both save-as outcomes end here and are not forwarded to the dialog,
                        // bottom or header controllers. The listener gets true only for
                        // SAVE_AS_OPERATION_SUCCESS.
                        if (action.getActionGroupId()== ActionGroup.UI_CONTROLS.getId() &&
                                ((action.getActionId() == UIControlAction.SAVE_AS_OPERATION_SUCCESS) || (action.getActionId() == UIControlAction.SAVE_AS_OPERATION_FAILED))) {
                            uiControllerListener.onSaveAsCompletedCallback((action.getActionId() == UIControlAction.SAVE_AS_OPERATION_SUCCESS));
                          return;
                        }

                        // A file-type answer carries its numeric id in extraInfo. The id is stored
                        // in the shared properties before the listener is told, so UI set up from
                        // initUIOnFileTypeInfoReceived can read the new file type.
                        if (action.getActionId() == RequestInfoAction.GET_FILE_TYPE && action.getActionGroupId() == ActionGroup.REQUEST_INFO.getId()) {
                            UE2FileType fileType = UE2FileType.getActionId(Integer.parseInt(action.getExtraInfo()));
                            secureViewerProperties.setFileType(fileType);
                            uiControllerListener.initUIOnFileTypeInfoReceived();
                            return;
                        }


                        // Any other action goes to the dialog, bottom and header controllers in
                        // that order; each decides whether the action concerns it, and a
                        // controller not yet created simply misses it.
                        if(dialogController != null)
                            dialogController.actionCallback(action);


                        if (bottomViewController != null)
                            bottomViewController.actionCallback(action);

                        if (headerViewController != null) {
                            headerViewController.actionCallback(action);
                        }
                    }
                }
            });
        }catch (Exception e){
            Log.e("SecureWRX", "[SecureWrxUIController][actionCallback] exception: "+e);
        }
    }

    /**
     * Stored in the shared properties, where the sub-controllers that hold the same object can
     * read it.
     */
    public void setActionBarHeight(int actionBarHeight) {
        secureViewerProperties.setActionBarHeight(actionBarHeight);
    }
    /**
     * Every init helper below follows the same rule: create the controller on first call only, so
     * repeated shows reuse one instance and keep its state. Embedded and popup variants are
     * separate instances with separate helpers.
     */
    private void initInsertDeleteCellsController() {
        if (insertDeleteCellsUIController == null)
            insertDeleteCellsUIController = new InsertDeleteCellsUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }

    /**
     * Popup variant of the insert/delete cell controller, kept apart from the embedded one so each
     * can be shown and updated on its own.
     */
    private void initInsertDeleteCellPopupUiController() {
        if (insertDeleteCellsPopupUIController == null)
            insertDeleteCellsPopupUIController = new InsertDeleteCellsUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }

    private void initFormatCellSizeController() {
        if (formatCellSizeUIController == null )
            formatCellSizeUIController = new FormatCellSizeUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }

    /**
     * Popup cell-size controller, separate from the embedded one.
     */
    private void initFormatCellSizePopupUiController() {
        if (formatCellSizePopupUIController == null )
            formatCellSizePopupUIController = new FormatCellSizeUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }
    private void initCellFormatController() {
        if (cellFormatUIController == null )
            cellFormatUIController = new CellFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }
    /**
     * Popup number-format category controller; dismissCellFormatPopup closes it.
     */
    private void initCellFormatPopupController() {
        if (cellFormatPopupUIController == null )
            cellFormatPopupUIController = new CellFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }
    /**
     * Shared by showCustomFormatDialog and the Custom branch of showSecondLevelCellFormatView, so
     * both work on one instance.
     */
    private void initCustomFormatUiController() {
        if (customFormatUIController == null )
            customFormatUIController = new CustomFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }
    private void initExcelAlignmentController() {
        if (excelAlignmentUIController == null )
            excelAlignmentUIController = new ExcelAlignmentUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }
    private void initAlignmentPopupUiController() {
        if (excelAlignmentPopupUIController == null )
            excelAlignmentPopupUIController = new ExcelAlignmentUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }


    /**
     * Popup outline-color controller, created separately from the embedded panel.
     */
    private void initShapeOutlineColorPopupUiController() {
        if (shapeOutlineColorPopupUIController == null)
            shapeOutlineColorPopupUIController = new ShapeOutlineColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }

    private void initShapeFillColorPopupUiController() {
        if (shapeFillColorPopupUIController == null)
            shapeFillColorPopupUIController = new ShapeFillColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
    }

    private void initFontTypeController() {
        if (fontTypeUIController == null)
            fontTypeUIController = new FontTypeUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initFontColorController() {
        if (fontColorUIController == null)
            fontColorUIController = new FontColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initHighlightColorController() {
        if (fontHighlightColorUIController == null)
            fontHighlightColorUIController = new FontHighlightColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initFontColorPopupController() {
        if (fontColorPopupUIController == null)
            fontColorPopupUIController = new FontColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initHighlightColorPopupController() {
        if (fontHighlightColorPopupUIController == null)
            fontHighlightColorPopupUIController = new FontHighlightColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    /**
     * Embedded free-hand annotation color panel for PDF files.
     */
    private void initPDFHandsFreeColorController() {
        if (annotationColorUIController == null)
            annotationColorUIController = new AnnotationColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }


    /**
     * Embedded free-hand width panel; showPDFHandsFreeThickness seeds its width before showing it.
     */
    private void initPDFHandsFreeThicknessUiController() {
        if (annotationWidthUiController == null)
            annotationWidthUiController = new AnnotationWidthUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initShapeOutlineColorUiController() {
        if (shapeOutlineColorUIController == null)
            shapeOutlineColorUIController = new ShapeOutlineColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }


    private void initShapeFillColorUiController() {
        if (shapeFillColorUIController == null)
            shapeFillColorUIController = new ShapeFillColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    /**
     * Embedded arrange panel; only the popup variant is closed by hideBottomCollapsedOptionsPopup
     * or notified of configuration changes.
     */
    private void initArrangeUiController() {
        if (arrangeUiController == null)
            arrangeUiController = new ArrangeUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initOutLineTypeController() {
        if (outlineTypeUiController == null)
            outlineTypeUiController = new OutlineTypeUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initOutlineWidthUiController() {
        if (outlineWidthUiController == null)
            outlineWidthUiController = new OutlineWidthUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }


    //-------popups-----//

    private void initPDFHandsFreeColorPopupController() {
        // Popup annotation color controller, used when the color options open anchored to a view.
        if (annotationColorPopupUIController == null)
            annotationColorPopupUIController = new AnnotationColorUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    /**
     * Popup annotation width controller, seeded from the stored free-hand info in
     * showPDFHandsFreeThicknessPopup.
     */
    private void initPDFHandsFreeThicknessPopupUiController() {
        if (annotationWidthPopupUiController == null)
            annotationWidthPopupUiController = new AnnotationWidthUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initArrangePopupUiController() {
        if (arrangePopupUiController == null)
            arrangePopupUiController = new ArrangeUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initOutlineWidthPopupUiController() {
        if (outlineWidthPopupUiController == null)
            outlineWidthPopupUiController = new OutlineWidthUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }

    private void initOutlineTypePopupController() {
        if (outlineTypePopupUiController == null)
            outlineTypePopupUiController = new OutlineTypeUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties,this);
    }


    /**
     * Each show method follows the same order: create the controller if needed, then ask it to
     * draw into the given container or next to the given anchor.
     */
    @Override
    public void showFontTypeOptions(ViewGroup containerView) {
        initFontTypeController();
        fontTypeUIController.showFontTypeList(containerView);
    }

    @Override
    public void showFontColorOptions(ViewGroup containerView, HomeTabUIController.ColorMode colorMode) {
        initFontColorController();
        fontColorUIController.showFontColorOptions(containerView, colorMode);
    }

    /**
     * Creates the font color panel if needed, so a mode change made before the panel is first
     * shown still lands on the instance that will be shown later.
     */
    @Override
    public void changeFontColorMode(HomeTabUIController.ColorMode colorMode) {
        initFontColorController();
        fontColorUIController.changeMode(colorMode);
    }


    @Override
    public void showFontHighlightColorOptions(ViewGroup containerView, HomeTabUIController.ColorMode colorMode) {
        initHighlightColorController();
        fontHighlightColorUIController.showHighlightColorOptions(containerView, colorMode);
    }

    @Override
    public void changeHighlighterColorMode(HomeTabUIController.ColorMode colorMode) {
        initHighlightColorController();
        fontHighlightColorUIController.changeMode(colorMode);
    }

    @Override
    public void showFontColorOptionsPopup(View anchorView) {
        initFontColorPopupController();
        fontColorPopupUIController.showFontColorOptionsPopup(anchorView);
    }

    @Override
    public void showFontHighlightColorOptionsPopup(View anchorView) {
        initHighlightColorPopupController();
        fontHighlightColorPopupUIController.showHighlightColorOptionsPopup(anchorView);
    }
    
    /**
     * Only the bottom bar is refreshed; the color panels themselves are not touched here.
     */
    @Override
    public void onColorChanged() {
        if (bottomViewController != null) {
            bottomViewController.onTextColorUpdated();
        }
    }

    @Override
    public void onBackgroundColorChanged() {
        if (bottomViewController != null) {
            bottomViewController.onBackgroundColorUpdated();
        }
    }

    /**
     * The font type controller is created here if needed, so the selected position is recorded
     * even before the list has been shown.
     */
    @Override
    public void onFontFamilyUpdate(int fontSelectedPosition) {
        initFontTypeController();
        fontTypeUIController.updatePosition(fontSelectedPosition);
    }

    /**
     * Text color goes to both font color instances and background color to both highlight
     * instances. Instances not yet created are skipped, so a controller created later doesn't get
     * these values from this call.
     */
    @Override
    public void updateColorInfo(final FormatInfo formatInfo) {
        if (fontColorUIController != null) {
            fontColorUIController.setCurrentSelectedColor(formatInfo.getTextColor());
        }
        if (fontColorPopupUIController != null) {
            fontColorPopupUIController.setCurrentSelectedColor(formatInfo.getTextColor());
        }
        

        if (fontHighlightColorUIController != null) {
            fontHighlightColorUIController.setCurrentSelectedColor(formatInfo.getBackgroundColor());
        }

        if (fontHighlightColorPopupUIController != null) {
            fontHighlightColorPopupUIController.setCurrentSelectedColor(formatInfo.getBackgroundColor());
        }
    }


    /**
     * The formula is dropped when no cell edit bar exists, which is the case outside editable
     * Excel files.
     */
    public void onFormulaSelected(String formula) {
        if(excelCellEditBarUIController != null){
            excelCellEditBarUIController.setSelectedFormula(formula);
        }
    }


    /**
     * Forwards the new configuration only to controllers that exist and appear in this list, so a
     * controller that must react to rotation has to be added here explicitly.
     */
    public void onConfigurationChanged(Configuration configuration){
        if(baseFormatUIController != null)
            baseFormatUIController.onConfigurationChanged(configuration);

        if(bottomViewController != null)
            bottomViewController.onConfigurationChanged(configuration);

        if(headerViewController != null)
            headerViewController.onConfigurationChanged(configuration);

        if (fontColorUIController != null) {
            fontColorUIController.onConfigurationChanged(configuration);
        }

        if (fontHighlightColorUIController != null) {
            fontHighlightColorUIController.onConfigurationChanged(configuration);
        }

        if (fontColorPopupUIController != null) {
            fontColorPopupUIController.onConfigurationChanged(configuration);
        }

        if (fontHighlightColorPopupUIController != null) {
            fontHighlightColorPopupUIController.onConfigurationChanged(configuration);
        }

        if (shapeOutlineColorUIController != null) {
            shapeOutlineColorUIController.onConfigurationChanged(configuration);
        }

        if (shapeFillColorUIController != null) {
            shapeFillColorUIController.onConfigurationChanged(configuration);
        }

        if (shapeOutlineColorPopupUIController != null) {
            shapeOutlineColorPopupUIController.onConfigurationChanged(configuration);
        }

        if (shapeFillColorPopupUIController != null) {
            shapeFillColorPopupUIController.onConfigurationChanged(configuration);
        }

        if (arrangePopupUiController != null) {
            arrangePopupUiController.onConfigurationChanged(configuration);
        }

        if (outlineTypePopupUiController != null) {
            outlineTypePopupUiController.onConfigurationChanged(configuration);
        }

        if (outlineWidthPopupUiController != null) {
            outlineWidthPopupUiController.onConfigurationChanged(configuration);
        }

        if (excelAlignmentPopupUIController != null ) {
            excelAlignmentPopupUIController.onConfigurationChanged(configuration);
        }

        if (formatCellSizePopupUIController != null) {
            formatCellSizePopupUIController.onConfigurationChanged(configuration);
        }
        if (insertDeleteCellsPopupUIController != null) {
            insertDeleteCellsPopupUIController.onConfigurationChanged(configuration);
        }

        if (cellFormatPopupUIController != null) {
            cellFormatPopupUIController.onConfigurationChanged(configuration);
        }

        if (dialogController != null) {
            dialogController.onConfigurationChanged(configuration);
        }

        // Phone layouts in edit mode also need the action bar shown or hidden for the new
        // orientation; tablets and view mode skip that.
        if (secureViewerProperties.isEnableEdit() && !SecureWrxUtils.isTablet(mContext)) {
            handleConfigChangeMobileOnly(configuration);
        }
    }
    /**
     * Reads the stored free-hand info once and applies it to whichever annotation color and width
     * controllers exist, embedded and popup alike.
     */
    @Override
    public void setLastAnnotationColorWidth() {
        FreeHandInfo freeHandInfo = secureViewerProperties.getFreeHandInfo();
        
        if (annotationColorUIController != null) {
            annotationColorUIController.setColor(freeHandInfo);
        }
        
        if (annotationColorPopupUIController != null) {
            annotationColorPopupUIController.setColor(freeHandInfo);
        }
        
        if (annotationWidthUiController != null) {
            annotationWidthUiController.setLastAnnotationWidth();
        }
        
        if (annotationWidthPopupUiController != null) {
            annotationWidthPopupUiController.setLastAnnotationWidth();
        }
    }

    /**
     * Pure delegation to the host listener, which is used without a null check here.
     */
    @Override
    public void onDocumentSaveCallback() {
        uiControllerListener.onDocumentSaveCallback();
    }

    /**
     * The instanceof test makes this a no-op unless the bottom bar is the PDF one.
     */
    @Override
    public void onHandsFreeColorChanged() {
        if (bottomViewController != null && bottomViewController instanceof PdfBottomUIController) {
            ((PdfBottomUIController)bottomViewController).onHandsFreeColorChanged();
        }
    }

    /**
     * Delegates to the host listener without a null check.
     */
    @Override
    public void downloadFile() {
        uiControllerListener.downloadFile();
    }

    /**
     * The answer comes entirely from the host listener.
     */
    @Override
    public boolean isPicselAppRunning() {
        return uiControllerListener.isPicselAppRunning();
    }

    /**
     * Unpacks an Action into the engine's three-part call: group id, the numeric action id from
     * getActionId().getId(), and the extra info string.
     */
    public void performUiOperation(Action action) {
        tgvUiControl.performUiOperation(action.getActionGroupId(), action.getActionId().getId(), action.getExtraInfo());
    }

    @Override
    public void showPDFHandsFreeColorOptions(ViewGroup containerView, HomeTabUIController.ColorMode colorMode) {
        initPDFHandsFreeColorController();
        annotationColorUIController.showHandsFreeColorOptions(containerView, colorMode);
    }

    @Override
    public void showPDFHandsFreeColorPopup(View anchorView) {
        initPDFHandsFreeColorPopupController();
        annotationColorPopupUIController.showHandsFreeOptionsPopup(anchorView);
    }

    /**
     * Before showing, the panel takes the line width from the stored free-hand info; when no such
     * info exists, the panel keeps whatever width it already had.
     */
    @Override
    public void showPDFHandsFreeThickness(ViewGroup containerView) {
        initPDFHandsFreeThicknessUiController();

        FreeHandInfo freeHandInfo = secureViewerProperties.getFreeHandInfo();
        if (freeHandInfo != null) {
            annotationWidthUiController.setAnnotationLineWidth(freeHandInfo.getLineWidth());
        }
        
        annotationWidthUiController.showOutlineWidthView(containerView);
    }
    
    /**
     * Same seeding as the embedded thickness panel, but applied to the popup instance before it
     * opens next to the anchor.
     */
    @Override
    public void showPDFHandsFreeThicknessPopup(View anchorView) {
        initPDFHandsFreeThicknessPopupUiController();

        FreeHandInfo freeHandInfo = secureViewerProperties.getFreeHandInfo();
        if (freeHandInfo != null) {
            annotationWidthPopupUiController.setAnnotationLineWidth(freeHandInfo.getLineWidth());
        }
        
        annotationWidthPopupUiController.showOutlineWidthPopupView(anchorView);
    }

    /**
     * Line color and line opacity go to both outline-color instances, fill color and fill opacity
     * to both fill-color instances; controllers not yet created are skipped.
     */
    @Override
    public void updateShapeColorInfo(final ShapeInfo shapeInfo) {
        if (shapeOutlineColorUIController != null) {
            shapeOutlineColorUIController.setCurrentSelectedColor(shapeInfo.getLineColor());
            shapeOutlineColorUIController.updateOpacity(shapeInfo.getLineOpacity());
        }

        if (shapeOutlineColorPopupUIController != null) {
            shapeOutlineColorPopupUIController.setCurrentSelectedColor(shapeInfo.getLineColor());
            shapeOutlineColorPopupUIController.updateOpacity(shapeInfo.getLineOpacity());
        }

        if (shapeFillColorUIController != null) {
            shapeFillColorUIController.setCurrentSelectedColor(shapeInfo.getFillColor());
            shapeFillColorUIController.updateOpacity(shapeInfo.getFillOpacity());
        }

        if (shapeFillColorPopupUIController != null) {
            shapeFillColorPopupUIController.setCurrentSelectedColor(shapeInfo.getFillColor());
            shapeFillColorPopupUIController.updateOpacity(shapeInfo.getFillOpacity());
        }
    }

    @Override
    public void setScreenActiveRectangle(int x, int y, int visibleWidth, int visibleHeight) {
        // With no host listener nothing is computed or stored.
        if (uiControllerListener != null) {
            // for excel, offset by the height of the cell edit bar
            int offsetHeight = 0;
            // The offset is nonzero only for an Excel file whose cell edit bar exists, and then
            // equals that bar's height; for a PDF or presentation it stays 0 and y passes through
            // unchanged.
            if (secureViewerProperties.getFileType() == UE2FileType.Excel && excelCellEditBarUIController != null ) {
                offsetHeight = excelCellEditBarUIController.getCellEditBarHeight();
            }
            // Written on every call, including 0, so the stored offset always matches the most
            // recent rectangle.
            secureViewerProperties.setExcelPageTopOffsetValue(offsetHeight);

            uiControllerListener.setScreenActiveRectangle(x, y - offsetHeight*2, visibleWidth, offsetHeight);
        }

    }

    /**
     * Stores the current visible area height
     * @param visibleAreaHeight current visible area in app
     */
    public void setVisibleAreaHeight(int visibleAreaHeight) {
        secureViewerProperties.setVisibleAreaHeight(visibleAreaHeight);
    }

    /**
     * Should return true, if you need to show or hide keyboard from java
     */
    public boolean shouldHandlerShowHideKeyboard() {
        // Returns true when the properties are missing or the file type is neither Excel nor Pdf.
        // A file type still unset before the GET_FILE_TYPE answer counts as "neither", so it also
        // yields true; an Excel or Pdf file yields false.
        return secureViewerProperties == null || (secureViewerProperties.getFileType() != UE2FileType.Excel && secureViewerProperties.getFileType() != UE2FileType.Pdf);
    }



    @Override
    public void showOutlineTypes(ViewGroup containerView) {
        initOutLineTypeController();
        outlineTypeUiController.showOutlineTypeView(containerView);
    }

    /**
     * The embedded panel is created if needed and always updated, while the popup is updated only
     * if it was opened before.
     */
    @Override
    public void setOutlineType(String outlineType) {
        initOutLineTypeController();
        outlineTypeUiController.setOutlineType(outlineType);
        if(outlineTypePopupUiController != null ){
            outlineTypePopupUiController.setOutlineType(outlineType);
        }
    }

    /**
     * Creates the outline type panel if needed before switching its tab mode.
     */
    @Override
    public void changeOutlineTypeTabMode(boolean inverse) {
        initOutLineTypeController();
        outlineTypeUiController.setTabMode(inverse);
    }

    @Override
    public void onOutlineColorChanged() {
        // Requires a non-null bottom controller to be the presentation one, since it is cast
        // without a type check.
        if (bottomViewController != null) {
            ((PPTBottomUIController) bottomViewController).updateOutlineColor();
        }

        if (shapeOutlineColorUIController != null) {
            shapeOutlineColorUIController.setLastSelectedOutlineColorValue();
        }
    }

    /**
     * Creates the embedded outline-color panel on first use, then shows it in the given mode.
     */
    @Override
    public void showShapeOutlineColor(ViewGroup containerView, HomeTabUIController.ColorMode colorMode) {
        initShapeOutlineColorUiController();
        shapeOutlineColorUIController.showOutlineColorOptions(containerView, colorMode);
    }

    @Override
    public void showShapeFillColor(ViewGroup containerView, HomeTabUIController.ColorMode colorMode) {
        // Creates the embedded fill-color panel if needed and shows it.
        initShapeFillColorUiController();
        shapeFillColorUIController.showOutlineFillColorOptions(containerView, colorMode);
    }

    /**
     * Same cast rule as onOutlineColorChanged: a non-null bottom controller must be the
     * presentation bar. The fill panel then records the last chosen fill color.
     */
    @Override
    public void onShapeFillColorChanged() {
        if (bottomViewController != null) {
            ((PPTBottomUIController) bottomViewController).updateShapeFillColor();
        }
        if (shapeFillColorUIController != null) {
            shapeFillColorUIController.setLastSelectedFillColorValue();
        }
    }

    /**
     * Popup arrange options, anchored to the given view.
     */
    @Override
    public void showShapeArrangeOptionsPopup(View anchorView) {
        initArrangePopupUiController();
        arrangePopupUiController.showArrangeOptionsPopupView(anchorView);
    }

    @Override
    public void showArrangeOptions(ViewGroup containerView) {
        initArrangeUiController();
        arrangeUiController.showArrangeOptionsView(containerView);
    }

    /**
     * Only the presentation bottom bar can show shape colors in a mode; other bottom bar types
     * ignore the request.
     */
    @Override
    public void showShapeColorOptionsInMode(ShapeColorUIController shapeColorUiController, HomeTabUIController.ColorMode colorMode) {
        if (bottomViewController != null && bottomViewController instanceof PPTBottomUIController) {
            ((PPTBottomUIController) bottomViewController).showShapeColorOptionsInMode(shapeColorUiController, colorMode);
        }
    }

    /**
     * Creates the popup fill-color controller on first use and opens it at the anchor.
     */
    @Override
    public void showFillColorOptionsPopup(View anchorView) {
        initShapeFillColorPopupUiController();
        shapeFillColorPopupUIController.showFillColorOptionsPopup(anchorView);
    }

    /**
     * The popup is shown first and then given the selected shape's line type, so it reflects the
     * current shape whenever shape info is stored.
     */
    @Override
    public void showShapeOutlineTypePopup(View anchorView) {
        initOutlineTypePopupController();
        outlineTypePopupUiController.showOutlineTypePopupView(anchorView);

        ShapeInfo shapeInfo = secureViewerProperties.getShapeInfo();
        if (shapeInfo != null) {
            outlineTypePopupUiController.setOutlineType(shapeInfo.getLineType());
        }
    }

    /**
     * Same order as the outline type popup: show, then apply the selected shape's line width if
     * shape info exists.
     */
    @Override
    public void showShapeOutlineWidthPopup(View anchorView) {
        initOutlineWidthPopupUiController();
        outlineWidthPopupUiController.showOutlineWidthPopupView(anchorView);

        ShapeInfo shapeInfo = secureViewerProperties.getShapeInfo();
        if (shapeInfo != null) {
            outlineWidthPopupUiController.setOutlineWidth(shapeInfo.getLineWidth());
        }
    }

    /**
     * Creates the width panel if needed before switching its tab mode.
     */
    @Override
    public void changeOutlineWidthTabMode(boolean enable) {
        initOutlineWidthUiController();
        outlineWidthUiController.setTabMode(enable);
    }

    @Override
    public void showOutlineWidth(ViewGroup containerView) {
        initOutlineWidthUiController();
        outlineWidthUiController.showOutlineWidthView(containerView);
    }

    /**
     * Updates the embedded width panel, creating it if needed, and the popup only if it already
     * exists.
     */
    @Override
    public void setOutlineWidth(String outlineWidth) {
        initOutlineWidthUiController();
        outlineWidthUiController.setOutlineWidth(outlineWidth);
        if(outlineWidthPopupUiController != null ){
            outlineWidthPopupUiController.setOutlineWidth(outlineWidth);
        }
    }

    /**
     * Embedded insert/delete cell panel, created on first use.
     */
    @Override
    public void showInsertDeleteCellsView(ViewGroup containerView) {
        initInsertDeleteCellsController();
        insertDeleteCellsUIController.showView(containerView);
    }

    /**
     * Only the embedded instance receives the mode; the popup instance is not updated here.
     */
    @Override
    public void updateInsertAndDeleteMode(boolean enable) {
        if(insertDeleteCellsUIController != null ){
            insertDeleteCellsUIController.updateMode(enable);
        }
    }

    /**
     * Embedded cell-size panel, created on first use.
     */
    @Override
    public void showExcelFormatCellSizeView(ViewGroup containerView) {
        initFormatCellSizeController();
        formatCellSizeUIController.showView(containerView);
    }

    /**
     * Popup cell-size controller, opened at the anchor.
     */
    @Override
    public void showExcelFormatCellSizePopup(View anchorView) {
        initFormatCellSizePopupUiController();
        formatCellSizePopupUIController.showPopupView(anchorView);
    }

    /**
     * Popup alignment controller, opened at the anchor.
     */
    @Override
    public void showExcelCellAlignmentPopup(View anchorView) {
        initAlignmentPopupUiController();
        excelAlignmentPopupUIController.showPopupView(anchorView);
    }

    /**
     * Popup insert/delete controller, opened at the anchor.
     */
    @Override
    public void showExcelInsertDeleteCellPopup(View anchorView) {
        initInsertDeleteCellPopupUiController();
        insertDeleteCellsPopupUIController.showPopupView(anchorView);
    }


    /**
     * Popup number-format category list, opened at the anchor.
     */
    @Override
    public void showExcelNumberFormatCellsPopup(View anchorView) {
        initCellFormatPopupController();
        cellFormatPopupUIController.showPopupView(anchorView);
    }

    /**
     * Embedded alignment panel only; the popup instance keeps its mode.
     */
    @Override
    public void updateAlignmentMode(boolean enable) {
        if(excelAlignmentUIController != null ){
            excelAlignmentUIController.updateMode(enable);
        }
    }

    /**
     * The same dimension string goes to both cell-size instances that exist.
     */
    @Override
    public void updateCellDimensionsInfo(String dimension) {
        if(formatCellSizeUIController != null ){
            formatCellSizeUIController.updateInfo(dimension);
        }

        if(formatCellSizePopupUIController != null ){
            formatCellSizePopupUIController.updateInfo(dimension);
        }
    }

    /**
     * Both alignment instances get the vertical and horizontal alignment together.
     */
    @Override
    public void updateExcelAlignment(VerticalTextAlignment verticalTextAlignment, TextAlignment textAlignment) {
        if(excelAlignmentUIController != null ){
            excelAlignmentUIController.updateAlignment(verticalTextAlignment, textAlignment);
        }

        if(excelAlignmentPopupUIController != null ){
            excelAlignmentPopupUIController.updateAlignment(verticalTextAlignment, textAlignment);
        }
    }

    @Override
    public void customFormatDialogDismissed() {
        // A non-null bottom controller is cast to the Excel bottom bar here without a type check,
        // so this callback applies only to Excel files.
        if ( bottomViewController != null )
            ((ExcelBottomUIController)bottomViewController).resetScreenActiveRectangle();
    }

    /**
     * Closes both the category popup and the custom format controller's popup, whichever of them
     * exist.
     */
    @Override
    public void dismissCellFormatPopup() {
        if(cellFormatPopupUIController != null ){
            cellFormatPopupUIController.dismissPopup();
        }
        if(customFormatUIController != null ){
            customFormatUIController.dismissPopup();
        }
    }


    /**
     * Uses the shared custom format controller, so the dialog and the Custom second-level view
     * work on the same instance.
     */
    @Override
    public void showCustomFormatDialog(String formatCode) {
        initCustomFormatUiController();
        customFormatUIController.showAddCustomFormatDialog(formatCode, true);
    }

    /**
     * Besides both category controllers, the format info reaches the second-level controller
     * currently held in baseFormatUIController, if any.
     */
    @Override
    public void updateExcelCellFormatInfo(CellFormatManager cellFormatManager) {
        if(cellFormatUIController != null ){
            cellFormatUIController.updateInfo(cellFormatManager);
        }

        if(cellFormatPopupUIController != null ){
            cellFormatPopupUIController.updateInfo(cellFormatManager);
        }
        if(baseFormatUIController != null ){
            baseFormatUIController.updateInfo(cellFormatManager);
        }

    }

    /**
     * Both category controllers are told so their lists can take in the new custom format.
     */
    @Override
    public void customFormatAdded() {
        if(cellFormatUIController != null ){
            cellFormatUIController.customFormatAdded();
        }

        if(cellFormatPopupUIController != null ){
            cellFormatPopupUIController.customFormatAdded();
        }
    }

    /**
     * Each call builds a new second-level controller for the chosen category and stores it in
     * baseFormatUIController, replacing the previous one. General and Text build nothing, and
     * Custom reuses the shared custom format controller.
     */
    @Override
    public void showSecondLevelCellFormatView(FMCategory fmCategory, ViewGroup containerView, View anchorView, boolean addToParentView) {

        // Computed once up front, because it decides between popup and embedded display at the
        // end.
        boolean isTablet =  SecureWrxUtils.isTablet(mContext);
        // For example, FMCategory_Date creates a new DateFormatUIController on every call instead
        // of reusing the last one.
        switch (fmCategory) {
            case FMCategory_General:
                break;
            case FMCategory_Number:
                baseFormatUIController = new NumberFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
                break;
            case FMCategory_Currency:
                baseFormatUIController = new CurrencyFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
                break;
            case FMCategory_Accounting:
                baseFormatUIController = new AccountingFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
                break;
            case FMCategory_Date:
                baseFormatUIController = new DateFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
                break;
            case FMCategory_Time:
                baseFormatUIController = new TimeFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
                break;
            case FMCategory_Percentage:
                baseFormatUIController = new PercentageFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
                break;
            case FMCategory_Fraction:
                baseFormatUIController = new FractionFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
                break;
            case FMCategory_Scientific:
                baseFormatUIController = new ScientificFormatUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
                break;
            case FMCategory_Text:
                break;
            // Custom shares the lazily created controller, so updateExcelCellFormatInfo and
            // dismissCellFormatPopup reach it under both fields.
            case FMCategory_Custom:
                initCustomFormatUiController();
                baseFormatUIController = customFormatUIController;
                break;
        }
        // General and Text get no view because no controller was assigned for them, and
        // baseFormatUIController may still hold the previous category's controller. Otherwise
        // addToParentView embeds the view; if it is false, a tablet gets a popup at anchorView and
        // a phone still embeds. For example, Date on a tablet with addToParentView false opens a
        // popup.
        if (fmCategory != FMCategory.FMCategory_General && fmCategory != FMCategory.FMCategory_Text) {
            if (addToParentView) {
                baseFormatUIController.showView(containerView);
            } else {
                if(isTablet) {
                    baseFormatUIController.showPopupView(anchorView);
                }else{
                    baseFormatUIController.showView(containerView);
                }
            }
        }

    }

    /**
     * Embedded alignment panel, created on first use.
     */
    @Override
    public void showExcelAlignmentView(ViewGroup containerView) {
        initExcelAlignmentController();
        excelAlignmentUIController.showView(containerView);
    }

    /**
     * Also used by onBackPressed to restore the cell format view from the back stack.
     */
    @Override
    public void showCellFormatView(ViewGroup containerView) {
        initCellFormatController();
        cellFormatUIController.showView(containerView);
    }


    /**
     * The frame goes to the host to be added; without a host listener it is dropped.
     */
    @Override
    public void addExcelEditBarCrossTickFrame(View frame) {
        if(uiControllerListener != null) {
            uiControllerListener.addView(frame);
        }
    }


    /**
     * After the edit bar is shown or hidden, only an Excel bottom bar resets the screen active
     * rectangle; other bottom bar types skip that step.
     */
    @Override
    public void showHideExcelEditBar(boolean show) {
        if(excelCellEditBarUIController!=null)
            excelCellEditBarUIController.showHideExcelEditBar(show);

        if(bottomViewController !=null && bottomViewController instanceof ExcelBottomUIController){
            ((ExcelBottomUIController)bottomViewController).resetScreenActiveRectangle();
        }
    }

    /**
     * Delegates to the host listener; SAVE_AS_REQUEST_CODE is the request code declared for the
     * save-as activity.
     */
    @Override
    public void startSaveAsActivityForResult(boolean showFormatAsPdf) {
        uiControllerListener.startSaveAsActivityForResult(showFormatAsPdf);
    }

    /**
     * Generic activity launch delegated to the host with the caller's request code.
     */
    @Override
    public void startActivityForResult(Class<?> cls, int requestCode) {
        uiControllerListener.startActivityForResult(cls, requestCode);
    }



    /**
     * Popup outline-color controller, created on first use and opened at the anchor.
     */
    @Override
    public void showOutlineColorOptionsPopup(View anchorView) {
        initShapeOutlineColorPopupUiController();
        shapeOutlineColorPopupUIController.showOutlineColorOptionsPopup(anchorView);
    }


    /**
     * A null or empty path sends nothing. Otherwise the path travels as extra info: with
     * isPdfFormat true, a non-empty path becomes CALL_SAVE_AS_PDF_ON_LOCATION; with false it
     * becomes CALL_SAVE_AS_ON_LOCATION.
     */
    public void callSaveAsWithLocation(boolean isPdfFormat, final String fileDocPath){
        if (fileDocPath != null && !fileDocPath.equals("")) {
            if (isPdfFormat) {
                performUiOperation(new Action(UIControlAction.CALL_SAVE_AS_PDF_ON_LOCATION, fileDocPath));
            } else {
                performUiOperation(new Action(UIControlAction.CALL_SAVE_AS_ON_LOCATION, fileDocPath));
            }
        }
    }


    /**
     * Tries handlers in order: hide the bottom bar's clipboard, restore the state popped from the
     * back stack, let the header handle it, and finally, in view mode, send BACK through the
     * header. Returns whether any of them consumed the press.
     */
    public boolean onBackPressed() {
        boolean isHandledBySdk = false;

        if (bottomViewController != null) {
            isHandledBySdk = bottomViewController.hideClipboardIfShowing();
        }

        // The pop happens even when the clipboard was just hidden, so one press can both hide the
        // clipboard and consume a back stack state.
        SecureWrxUiBackStackManager.UiState stateToShow = SecureWrxUiBackStackManager.getInstance().popTop();
        if (stateToShow != null) {
            Log.d("SecureWRX", "[SecureWrxUIController][onBackPressed] stateToShow: "+stateToShow);
            switch (stateToShow) {
                // Restores the cell format view inside the Excel bottom bar's expanded holder. The
                // press counts as handled even when that holder is null and nothing is shown.
                case STATE_CELL_FORMAT_VIEW:
                    if (bottomViewController != null && bottomViewController instanceof ExcelBottomUIController) {
                        ViewGroup viewExpandedPropertiesDataHolder = ((ExcelBottomUIController) bottomViewController).getViewExpandedPropertiesDataHolder();
                        if (viewExpandedPropertiesDataHolder != null)
                            showCellFormatView(viewExpandedPropertiesDataHolder);
                        isHandledBySdk = true;
                    }
                    break;
                // The bar's own restore method is called; for a null bottom controller the state
                // is consumed from the stack but the press stays unhandled.
                case STATE_EXPAND_BAR:
                    if (bottomViewController != null) {
                        bottomViewController.showExpandedBottomBarFromBack();
                        isHandledBySdk = true;
                    }
                    break;
                case STATE_COLLAPSED_BAR:
                    if (bottomViewController != null) {
                        bottomViewController.showCollapsedBottomBarFromBack();
                        isHandledBySdk = true;
                    }
                    break;
                
                // Leaving annotation mode rebuilds the PDF bottom bar's collapsed edit bar from
                // its header property layout; non-PDF bottom bars leave the press unhandled.
                case ANNOTATION_MODE:
                    if (bottomViewController != null && bottomViewController instanceof PdfBottomUIController) {
                        ( (PdfBottomUIController) bottomViewController).initBottomCollapsedEditBar(((PdfBottomUIController) bottomViewController).llHeaderProperty);
                        isHandledBySdk = true;
                    }
                    break;
                default:
                    break;
            }
        }

        // The header is asked only if nothing above consumed the press.
        if (!isHandledBySdk && headerViewController != null) {
            isHandledBySdk = headerViewController.onBackPressed();
        }

        // In view mode an unhandled press becomes a BACK operation through the header, unless the
        // popped state was SLIDE_SHOW_MODE. An empty back stack yields null here, and
        // SLIDE_SHOW_MODE.equals(null) is false, so null doesn't block the fallback.
        if (!isHandledBySdk && !secureViewerProperties.isEnableEdit() && !(SecureWrxUiBackStackManager.UiState.SLIDE_SHOW_MODE.equals(stateToShow))) {
            if (headerViewController != null) {
                headerViewController.performOperation(new Action(UIControlAction.BACK));
                isHandledBySdk = true;
            }
        }

        // False means nothing here consumed the press, and the caller decides what happens next.
        return isHandledBySdk;
    }


    /**
     * Resets the UI action performed state
     */
    public void resetUIActionPerformedState() {
        // Clears the shared UI-action-performed flag to false.
        secureViewerProperties.setUIActionPerformed(false);
    }


    /**
     * Creates the header controller once and installs its view as the action bar's custom view.
     * For an editable Excel file it then also creates the cell edit bar, which needs the action
     * bar.
     */
    public void initHeaderView() {
        if (headerViewController == null) {
            headerViewController = new HeaderUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
        }

        if (actionBar != null) {
            boolean isTablet = SecureWrxUtils.isTablet(mContext);
            boolean isHeaderVisible = SecureWrxUtils.isShowAppHeader(mContext, secureViewerProperties.getFileType(), mContext.getResources().getConfiguration());
            // This is the same as !edit || tablet || headerVisible, because the (!isTablet) part
            // only matters when isTablet is false. For example, a phone in edit mode with the
            // header hidden skips show().
            if (!secureViewerProperties.isEnableEdit() || isTablet || ((!isTablet) && isHeaderVisible) ) {
                // Only shows the bar; it never hides it, so a bar already showing stays visible
                // even when the condition is false.
                actionBar.show();
            }

            //Append header view here
            View headerView = headerViewController.getHeaderView();
            // Custom display mode and the custom view together make the header layout replace the
            // default title area.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(headerView); //Append custom layout

            // Remove the toolbar's insets and padding
            Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
            // The custom view's parent is cast to the androidx Toolbar; zeroing its content insets
            // and padding lets the header use the full bar width.
            toolbar.setContentInsetsAbsolute(0,0);
            toolbar.setPadding(0, 0, 0, 0);

            // Runs after the custom view is installed, so the header is switched to its main view
            // once it is on screen.
            showMainHeaderView();
        }

        // The cell edit bar exists only for editable Excel files; every method that checks
        // excelCellEditBarUIController for null depends on this.
        if (secureViewerProperties.isEnableEdit() && secureViewerProperties.getFileType() == UE2FileType.Excel) {
            initExcelCellEditBarUIController();
        }

    }

    private void initExcelCellEditBarUIController() {
        if (excelCellEditBarUIController == null) {
            excelCellEditBarUIController = new ExcelCellEditBarUIController(actionBar, mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
        }
    }


    /**
     * Builds the bottom bar in edit mode or for any Excel file, even in view mode; all other cases
     * get a shadow frame instead. For example, a view-only PDF gets the shadow frame and a
     * view-only Excel file gets the bottom bar.
     */
    public void initSecureWrxInViewOrEditMode() {
        // Show views based on edit and view mode
        UE2FileType fileType = secureViewerProperties.getFileType();
        boolean showEditBar = secureViewerProperties.isEnableEdit();
        if (showEditBar || (fileType == UE2FileType.Excel)) {
            if (bottomViewController == null) {
                // The factory picks the subtype from the file type. The casts below rely on it
                // returning the PDF bottom controller for Pdf and the Excel bottom controller for
                // Excel.
                bottomViewController = BottomUIController.instanceOf(fileType, mContext, tgvApp, tgvUiControl, secureViewerProperties, this);
            }

            if (uiControllerListener != null) {
                uiControllerListener.addView(bottomViewController.getBottomMainFrame());
            }

            // PDF needs the display view and the host activity, and it returns early because the
            // Excel sheet-bar step below doesn't apply.
            if (fileType == UE2FileType.Pdf) {
                ((PdfBottomUIController) bottomViewController).setDisplayView(displayView, parentActivity);
                return;
            }

            // On a phone in landscape, editing an Excel file starts with the sheet bar hidden;
            // tablets and portrait keep it.
            if (fileType == UE2FileType.Excel && !SecureWrxUtils.isTablet(mContext) && secureViewerProperties.isEnableEdit() &&
                    mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((ExcelBottomUIController) bottomViewController).hideExcelSheetBar();
            }
        } else if (uiControllerListener != null){
            uiControllerListener.addView(SecureWrxUtils.getShadowFrame(mContext));
        }
    }

    /**
     * Passes the keyboard view to the bottom bar so it can update its header property area.
     */
    @Override
    public void updateBottomHeaderUI(View keyboardView) {
        if (bottomViewController != null)
            bottomViewController.updateHeaderProperty(keyboardView);
    }

    /**
     * Keyboard visibility goes to the header first, then to the bottom bar, with the same screen
     * height.
     */
    public void onKeyBoardVisible(boolean showKeyBoard, int screenHeight) {
        if (headerViewController != null) {
            headerViewController.onKeyBoardVisible(showKeyBoard, screenHeight);
        }

        if (bottomViewController != null) {
            bottomViewController.onKeyBoardVisible(showKeyBoard, screenHeight);
        }
    }

    /**
     * Without an edit bar, which is the case for anything other than editable Excel, the request
     * is ignored.
     */
    @Override
    public void enableDisableCellEditBar(boolean enable, String cellAddress) {
        if (excelCellEditBarUIController != null) {
            excelCellEditBarUIController.enableDisableCellEditBar(enable, cellAddress);
        }
    }

    /**
     * Before the text is applied, records whether the keyboard was visible, which sets whether a
     * tablet popup from the collapsed bottom bar opens with a delay, and removes the header and
     * bottom overlays. Returns false when there is no edit bar.
     */
    @Override
    public boolean applyExcelCellTextFromOutsideTap(boolean setData) {
        if (excelCellEditBarUIController != null) {
            // Skipped without a bottom bar, leaving the stored delay setting unchanged.
            if (bottomViewController != null)
                secureViewerProperties.setShowTabletPopupFromCollapsedBottomWithDelay(bottomViewController.isKeyboardVisible());

            removeHeaderBottomFrameOverlay();
            return excelCellEditBarUIController.applyExcelCellTextFromOutsideTap(setData);
        }
        return false;
    }


    public void showMainHeaderView() {
        if (headerViewController != null) {
            headerViewController.showMainHeaderView();
        }
    }

    /**
     * Requests to disable the bar are always forwarded. Requests to enable it pass only in view
     * mode, on a tablet, or when the header is allowed for this file type and orientation, the
     * same rule initHeaderView uses. For example, a phone editing with the header hidden ignores
     * an enable request.
     */
    @Override
    public void setActionbarState(boolean enable) {
        if (uiControllerListener != null) {
            if (enable) {
                if (!secureViewerProperties.isEnableEdit() || SecureWrxUtils.isTablet(mContext) ||
                        SecureWrxUtils.isShowAppHeader(mContext, secureViewerProperties.getFileType(), mContext.getResources().getConfiguration())) {
                    uiControllerListener.setActionbarState(enable);
                }
            } else {
                uiControllerListener.setActionbarState(enable);
            }
        }
    }

    /**
     * Returns false when the properties object is missing.
     */
    public boolean isSearchViewVisible() {
        if (secureViewerProperties != null)
            return secureViewerProperties.isSearchViewVisible();
        return false;
    }

    /**
     * Ignored until the header controller exists.
     */
    @Override
    public void resetSearchUi() {
        if (headerViewController != null)
            headerViewController.resetSearchUi();
    }

    /**
     * Lets the bottom bar prepare before the keyboard appears; ignored without one.
     */
    public void onKeyboardWillOpen() {
        if (bottomViewController != null)
            bottomViewController.onKeyBoardWillOpen();
    }

    /**
     * Requires initHeaderView to have run, since the header controller is used here without a null
     * check.
     */
    @Override
    public void disableNextPrevSearchBtns() {
        headerViewController.disableNextPrevSearchBtns();
    }

    /**
     * Runs the full back logic; its result is ignored because this callback returns nothing.
     */
    @Override
    public void backButtonPressedBottomBar() {
        onBackPressed();
    }

    /**
     * The overlay is added to both the bottom frame and the header; removeHeaderBottomFrameOverlay
     * undoes both.
     */
    @Override
    public void addHeaderBottomFrameOverlay() {
        if (bottomViewController != null) {
            bottomViewController.addBottomFrameOverlay();
        }

        if (headerViewController != null) {
            headerViewController.showHideHeaderOverlay(true);
        }
    }

    /**
     * Also called from applyExcelCellTextFromOutsideTap before the cell text is applied.
     */
    @Override
    public void removeHeaderBottomFrameOverlay() {
        if (bottomViewController != null) {
            bottomViewController.removeBottomFrameOverlay();
        }

        if (headerViewController != null) {
            headerViewController.showHideHeaderOverlay(false);
        }
    }

    /**
     * Clears the flag only when the properties object exists.
     */
    public void resetHandleTouchFromClipboardDismiss() {
        if(secureViewerProperties!=null)
            secureViewerProperties.setHandleTouchFromClipboardDismiss(false);
    }
    
    /**
     * Only an Excel file reports the stored flag; every other file type returns false whatever the
     * flag holds.
     */
    public boolean isHandleTouchFromClipboardDismiss(){
        if(secureViewerProperties!=null && secureViewerProperties.getFileType() == UE2FileType.Excel){
            return secureViewerProperties.isHandleTouchFromClipboardDismiss();
        }
        return false;
    }

    @Override
    public void showKeyboardInDocument() {
        // Delegates to the host when a listener exists.
        if(uiControllerListener != null) {
            uiControllerListener.showKeyboardInDocument();
        }
    }

    @Override
    public void hideKeyboardFromDocument() {
        // Delegates to the host when a listener exists.
        if(uiControllerListener != null) {
            uiControllerListener.hideKeyboardFromDocument();
        }
    }

    @Override
    public void hideBottomCollapsedOptionsPopup() {
        // close the color and arrange popups
        if(fontColorPopupUIController != null) {
            // Only the color popups and the arrange popup are closed here; outline type, outline
            // width, annotation and cell popups are left as they are.
            fontColorPopupUIController.closeColorSelectionPopup();
        }
        if(fontHighlightColorPopupUIController != null) {
            fontHighlightColorPopupUIController.closeColorSelectionPopup();
        }
        if(shapeOutlineColorPopupUIController != null) {
            shapeOutlineColorPopupUIController.closeColorSelectionPopup();
        }
        if(shapeFillColorPopupUIController != null) {
            shapeFillColorPopupUIController.closeColorSelectionPopup();
        }
        if(arrangePopupUiController != null) {
            arrangePopupUiController.closeSelectionPopup();
        }
    }

    /**
     * Handles the action bar for phones in edit mode after rotation. When the header should be
     * visible, the bar is shown and the visible area is refreshed after 100 ms. When it should be
     * hidden and is showing, the bar is hidden and a 300 ms task refreshes the visible area, the
     * header and the bottom bar.
     */
    private void handleConfigChangeMobileOnly(Configuration configuration) {
        boolean isHeaderVisible = SecureWrxUtils.isShowAppHeader(mContext, secureViewerProperties.getFileType(), configuration);
        if (isHeaderVisible) {
            if (actionBar != null) {
                // show() is called only when isShowing() returns false.
                if (!actionBar.isShowing())
                    actionBar.show();
            }
            // The no-argument Handler binds to the calling thread's Looper, so the posted task
            // runs later on that same thread, after this callback returns.
            Handler handler = new Handler();
            // Runs even when the bar was already showing, so the visible area and action bar
            // height are refreshed on every rotation that leaves the header visible.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uiControllerListener.updateVisibleAreaAndActionBarHeight();
                }
            }, 100);
        } else {
            if (actionBar != null) {
                // When isShowing() already returns false, nothing is posted. The visible area, the header
                // and the bottom bar are left untouched.
                if (actionBar.isShowing()) {
                    actionBar.hide();
                    // Posted only after hide() has been called, so the update runs later than this
                    // configuration callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uiControllerListener.updateVisibleAreaAndActionBarHeight();
                            
                            // Resets the header for the new configuration and closes its
                            // slides-all-pages view and delete/duplicate popup.
                            if (headerViewController != null) {
                                headerViewController.resetHeaderViewOnConfigChange();
                                headerViewController.hideSlidesAllPages();
                                headerViewController.hideDeleteDuplicatePopup();
                            }
                            
                            // The Excel sheet bar is hidden, and every bottom bar type resets its
                            // edit bar position for landscape.
                            if (bottomViewController != null) {
                                if (bottomViewController instanceof ExcelBottomUIController)
                                    ((ExcelBottomUIController) bottomViewController).hideExcelSheetBar();
                                bottomViewController.resetBottomEditBarPositionInLandscape();
                            }
                        }
                    }, 300);
                }
            }
        }
    }


    /**
     * The font panels refresh from their own state, while the shape panels take the selected
     * outline and fill colors from the shared properties. Popup instances aren't updated here.
     */
    @Override
    public void updateColorSelection() {
        if (fontColorUIController != null) {
            fontColorUIController.updateColor();
        }
        if (fontHighlightColorUIController != null) {
            fontHighlightColorUIController.updateHighlightColor();
        }

        if (shapeOutlineColorUIController != null) {
            shapeOutlineColorUIController.setCurrentSelectedColor(secureViewerProperties.getSelectedShapeOutlineColor());
        }

        if (shapeFillColorUIController != null) {
            shapeFillColorUIController.setCurrentSelectedColor(secureViewerProperties.getSelectedShapeFillColor());
        }
    }


    /**
     * Forwards a cell double tap to the edit bar; ignored when no edit bar exists.
     */
    @Override
    public void handleExcelCellDoubleTapAction() {
       if(excelCellEditBarUIController != null){
           excelCellEditBarUIController.handleExcelCellDoubleTapAction();
       }
    }

}
