/*
 * Declares the callbacks that a UI controller host must provide. These cover showing and hiding
 * the keyboard, opening option popups anchored to a View, filling a given ViewGroup with an option
 * panel, passing current format, color and shape state into the controls, and launching
 * activities. The interface holds no state and fixes no call order, so behavior and sequencing are
 * left to each implementation.
 */
package com.beldarix.javacontrols;

import android.view.View;
import android.view.ViewGroup;

import com.beldarix.javacontrols.excel.CellFormatManager;
import com.beldarix.javacontrols.excel.FMCategory;
import com.beldarix.javacontrols.ppt.ShapeColorUIController;

public interface UIControllerCommunicator {
    boolean isPicselAppRunning();

    void showKeyboardInDocument();

    void updateAlignmentMode(boolean enable);

    void hideKeyboardFromDocument();

    /**
     * Popup methods take the View they are anchored to. The show methods that take a ViewGroup
     * instead receive the container or dialog that serves as their target.
     */
    void showOutlineColorOptionsPopup(View view);

    void showShapeOutlineTypePopup(View view);

    void showShapeOutlineWidthPopup(View view);

    void setOutlineWidth(String width);

    void changeOutlineWidthTabMode(boolean mode);

    void setOutlineType(String type);

    void changeOutlineTypeTabMode(boolean mode);

    boolean applyExcelCellTextFromOutsideTap(boolean finishEditing);

    void backButtonPressedBottomBar();

    void onDocumentSaveCallback();

    void removeHeaderBottomFrameOverlay();

    void addHeaderBottomFrameOverlay();

    void addExcelEditBarCrossTickFrame(View contentView);

    void showArrangeOptions(ViewGroup container);

    /**
     * A ColorMode is passed along with the container, so the same panel method can serve each
     * HomeTabUIController color mode.
     */
    void showShapeFillColor(ViewGroup container, HomeTabUIController.ColorMode mode);

    void showOutlineTypes(ViewGroup container);

    void showShapeOutlineColor(ViewGroup container, HomeTabUIController.ColorMode mode);

    void showOutlineWidth(ViewGroup container);

    void showShapeColorOptionsInMode(ShapeColorUIController shapeColorUIController, HomeTabUIController.ColorMode mode);

    void showShapeArrangeOptionsPopup(View view);

    void customFormatDialogDismissed();

    void customFormatAdded();

    void disableNextPrevSearchBtns();

    void resetSearchUi();

    void setActionbarState(boolean hidden);

    void updateBottomHeaderUI(View bottomView);

    void showFontTypeOptions(ViewGroup container);

    void showFontHighlightColorOptions(ViewGroup container, HomeTabUIController.ColorMode mode);

    void showFontColorOptions(ViewGroup container, HomeTabUIController.ColorMode mode);

    void changeFontColorMode(HomeTabUIController.ColorMode colorMode);

    void changeHighlighterColorMode(HomeTabUIController.ColorMode mode);

    void showCustomFormatDialog(String title);

    void showExcelFormatCellSizeView(ViewGroup dialog);

    void showInsertDeleteCellsView(ViewGroup dialog);

    void updateInsertAndDeleteMode(boolean mode);

    void showExcelAlignmentView(ViewGroup alignmentView);

    void downloadFile();

    void updateColorSelection();

    void onColorChanged();

    void onHandsFreeColorChanged();

    void onOutlineColorChanged();

    void onShapeFillColorChanged();

    void onBackgroundColorChanged();

    void onFontFamilyUpdate(int familyTypeface);

    void dismissCellFormatPopup();

    void enableDisableCellEditBar(boolean flag, String cellText);

    void handleExcelCellDoubleTapAction();

    void showCellFormatView(ViewGroup dialog);

    void hideBottomCollapsedOptionsPopup();

    void showExcelNumberFormatCellsPopup(View anchorView);

    void showExcelCellAlignmentPopup(View anchorView);

    void showExcelFormatCellSizePopup(View anchorView);

    void showExcelInsertDeleteCellPopup(View anchorView);

    /**
     * Unlike the other format views, this one also receives an FMCategory, a second View and a
     * flag, so what is shown depends on the chosen category.
     */
    void showSecondLevelCellFormatView(FMCategory fmCategory, ViewGroup dialog, View secondView, boolean flag);

    void setLastAnnotationColorWidth();

    /**
     * The four ints are the rectangle edges in left, top, right, bottom order. Because all four
     * are plain ints, the compiler cannot catch a swapped argument.
     */
    void setScreenActiveRectangle(int screenActiveRectLeft, int screenActiveRectTop, int screenActiveRectRight, int screenActiveRectBottom);

    void showFillColorOptionsPopup(View anchorView);

    void showFontColorOptionsPopup(View anchorView);

    void showFontHighlightColorOptionsPopup(View anchorView);

    /**
     * Each update method receives the state to display as an argument: a CellFormatManager, a
     * vertical and horizontal alignment pair, a dimensions string, a FormatInfo or a ShapeInfo.
     */
    void updateExcelCellFormatInfo(CellFormatManager cellFormatManager);

    void updateExcelAlignment(VerticalTextAlignment vTextAlignment, TextAlignment textAlignment);

    void updateCellDimensionsInfo(String text);

    void updateColorInfo(FormatInfo formatInfo);

    void updateShapeColorInfo(ShapeInfo selectedShapeInfo);

    /**
     * The target activity is given as a Class and paired with a request code, which identifies the
     * result when Android returns it.
     */
    void startActivityForResult(Class<?> myClass, int requestCode);

    void showPDFHandsFreeThicknessPopup(View anchorView);

    void showPDFHandsFreeColorPopup(View anchorView);

    void showHideExcelEditBar(boolean visibility);

    void showPDFHandsFreeColorOptions(ViewGroup view, HomeTabUIController.ColorMode mode);

    void showPDFHandsFreeThickness(ViewGroup dialog);

    /**
     * Unlike startActivityForResult, this takes no class and no request code. Its only input is
     * whether a cancel option is needed.
     */
    void startSaveAsActivityForResult(boolean isCancelNeeded);
}
