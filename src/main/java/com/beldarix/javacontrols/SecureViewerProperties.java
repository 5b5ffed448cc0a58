/*
 * Holds one viewer session's settings and its shared UI state. The constructor fills the feature
 * flags, theme colors, preview and download flags and the file name from the launching Intent. All
 * other fields start at their declared defaults and are then read and written through the
 * accessors by the PDF, spreadsheet, slide and document parts of the viewer. Feature flags are
 * stored as ints, and the is-getters turn them into booleans by comparing with FEATURE_ENABLED.
 */
package com.beldarix.javacontrols;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.beldarix.javacontrols.excel.CellFormatManager;
import com.beldarix.javacontrols.pdf.FreeHandInfo;

public class SecureViewerProperties {
    /**
     * Only the exact value 1 counts as enabled, so an extra holding 2 or -1 is treated the same as
     * disabled.
     */
    public static final int FEATURE_DISABLED = 0;
    public static final int FEATURE_ENABLED = 1;
    private String fileName;
    private UE2FileType fileType;
    /**
     * Every permission flag starts disabled, so a null Intent or a missing extra leaves that
     * feature off.
     */
    private int enableEdit = FEATURE_DISABLED;
    private int enableSave = FEATURE_DISABLED;
    private int enableSaveAs = FEATURE_DISABLED;
    private int enableClipboard = FEATURE_DISABLED;
    private int enableEmail = FEATURE_DISABLED;
    private int enablePrint = FEATURE_DISABLED;
    private int enableContentCreationNew = FEATURE_DISABLED;
    private int enableContentCreationEdit = FEATURE_DISABLED;
    /**
     * Packed ARGB ints parsed from hex, used whenever the Intent does not supply
     * THEME_PRIMARY_COLOR or TEXT_PRIMARY_COLOR.
     */
    private int themePrimaryColor = Color.parseColor("#2F72A8");
    private int textPrimaryColor = Color.parseColor("#292929");
    private boolean previewFiles = false;
    private boolean disableDownload = false;
    private boolean isCustomFormatUiVisible;

    //Pdf
    private boolean isSearchViewVisible;
    private boolean isShapeSelected;
    /**
     * Colors here are kept as hex text rather than ints; the highlight and shape setters store
     * SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING in place of "transparent", while the font
     * color is stored exactly as given.
     */
    private String selectedFontColor = "#FF0000";
    private String selectedHighlightColor = "#FFFF00";
    private String selectedShapeOutlineColor = "#000000";
    private String selectedShapeFillColor = "#000000";
    private boolean isResetSearchUIFromCursorActive;
    private ShapeInfo shapeInfo;
    private boolean isCursorActive;
    private boolean isUIActionPerformed;
    private FreeHandInfo freeHandInfo;



    //Excel
    private CellFormatManager cellFormatManager;
    private boolean isExcelCellEditBarVisible;
    /**
     * Starts at 0 and stays there until setExcelPageTopOffsetValue is called.
     */
    private int excelPageTopOffsetValue = 0;
    private boolean isExcelCellSelectedEditable;
    private String selectedExcelCellText;
    private boolean isDeleteDuplicatePopupVisible;
    private boolean isExcelCellDoubleTap;
    private boolean isApplyExcelCellFromOutsideTap;

    //Slide
    private boolean showTabletPopupFromCollapsedBottomWithDelay;
    private boolean isSlidesShowRunning;

    //Document
    private boolean handleTouchFromClipboardDismiss = false;
    private boolean isBottomBarVisible;
    private int visibleAreaHeight;
    private int actionBarHeight;

    /**
     * A null Intent skips all reads, so every field keeps its declared default and fileName stays
     * null. The color reads pass the current field values as defaults, so a missing key keeps the
     * built-in color rather than 0.
     */
    public SecureViewerProperties(Intent intent) {
        if (intent != null) {
            Log.d("SWRX", "SecureViewerProperties intent: " + intent.getExtras());
            this.enableEdit = intent.getIntExtra("ENABLE_EDIT", FEATURE_DISABLED);
            this.enableSave = intent.getIntExtra("ENABLE_SAVE", FEATURE_DISABLED);
            this.enableSaveAs = intent.getIntExtra("ENABLE_SAVEAS", FEATURE_DISABLED);
            this.enableClipboard = intent.getIntExtra("ENABLE_CLIPBOARD", FEATURE_DISABLED);
            this.enableEmail = intent.getIntExtra("ENABLE_EMAIL", FEATURE_DISABLED);
            this.enablePrint = intent.getIntExtra("ENABLE_PRINT", FEATURE_DISABLED);
            this.enableContentCreationNew = intent.getIntExtra("ENABLE_CONTENT_CREATION_NEW", FEATURE_DISABLED);
            this.enableContentCreationEdit = intent.getIntExtra("ENABLE_CONTENT_CREATION_EDIT", FEATURE_DISABLED);
            this.themePrimaryColor = intent.getIntExtra("THEME_PRIMARY_COLOR", themePrimaryColor);
            this.textPrimaryColor = intent.getIntExtra("TEXT_PRIMARY_COLOR", textPrimaryColor);
            this.previewFiles = intent.getBooleanExtra("PREVIEW_FILES", false);
            this.disableDownload = intent.getBooleanExtra("DISABLE_DOWNLOAD", false);

            // A FILE_NAME extra wins even when its value is null; otherwise the name is taken from
            // the Intent's data URI through SecureWrxUtils.getFileNameFromUri.
            if (intent.hasExtra("FILE_NAME")) {
                this.fileName = intent.getStringExtra("FILE_NAME");
            } else {
                this.fileName = SecureWrxUtils.getFileNameFromUri(intent.getData());
            }
        }
    }

    /**
     * Returns the text from the last dot onward, dot included: "report.v2.pdf" gives ".pdf". With
     * no dot, lastIndexOf gives -1 and substring throws, and a null name throws as well; the catch
     * turns both cases into "".
     */
    private String getExtension(String fileName) {
        String fileExtension = "";
        try {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
        } catch (Exception e) {
        }
        return fileExtension;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    /**
     * Created on the first call and kept in the field, so every later call on this instance
     * returns the same manager and the formatting state it holds.
     */
    public CellFormatManager getCellFormatManager() {
        if(cellFormatManager == null) {
            cellFormatManager = new CellFormatManager();
        }
        return cellFormatManager;
    }

    public int getExcelPageTopOffsetValue() {
        return excelPageTopOffsetValue;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The constructor never sets this, so it is null until setFileType is called.
     */
    public UE2FileType getFileType() {
        return fileType;
    }

    public FreeHandInfo getFreeHandInfo() {
        return freeHandInfo;
    }

    /**
     * Null until the setter is first called; once set, it is never null, because the setter maps
     * null to "".
     */
    public String getSelectedExcelCellText() {
        return selectedExcelCellText;
    }

    public String getSelectedFontColor() {
        return selectedFontColor;
    }

    public String getSelectedHighlightColor() {
        return selectedHighlightColor;
    }

    public String getSelectedShapeFillColor() {
        return selectedShapeFillColor;
    }

    public String getSelectedShapeOutlineColor() {
        return selectedShapeOutlineColor;
    }

    public ShapeInfo getShapeInfo() {
        return shapeInfo;
    }

    public int getTextPrimaryColor() {
        return textPrimaryColor;
    }

    public int getThemePrimaryColor() {
        return themePrimaryColor;
    }

    public int getVisibleAreaHeight() {
        return visibleAreaHeight;
    }

    public boolean isBottomBarVisible() {
        return isBottomBarVisible;
    }

    public boolean isApplyExcelCellFromOutsideTap() {
        return isApplyExcelCellFromOutsideTap;
    }

    public boolean isCursorActive() {
        return isCursorActive;
    }

    public boolean isCustomFormatUiVisible() {
        return isCustomFormatUiVisible;
    }

    public boolean isDeleteDuplicatePopupVisible() {
        return isDeleteDuplicatePopupVisible;
    }

    public boolean isDisableDownload() {
        return disableDownload;
    }

    /**
     * These getters return true only when the stored int equals FEATURE_ENABLED.
     */
    public boolean isEnableContentCreationEdit() {
        return enableContentCreationEdit == FEATURE_ENABLED;
    }

    public boolean isEnableContentCreationNew() {
        return enableContentCreationNew == FEATURE_ENABLED;
    }

    public boolean isEnableEdit() {
        return enableEdit == FEATURE_ENABLED;
    }

    public boolean isEnablePrint() {
        return enablePrint == FEATURE_ENABLED;
    }

    /**
     * Reports the flag read from the ENABLE_EMAIL extra.
     */
    public boolean isEnableShare() {
        return enableEmail == FEATURE_ENABLED;
    }

    public boolean isExcelCellDoubleTap() {
        return isExcelCellDoubleTap;
    }

    public boolean isExcelCellEditBarVisible() {
        return isExcelCellEditBarVisible;
    }

    public boolean isExcelCellSelectedEditable() {
        return isExcelCellSelectedEditable;
    }

    public boolean isHandleTouchFromClipboardDismiss() {
        return handleTouchFromClipboardDismiss;
    }

    public boolean isPreviewFiles() {
        return previewFiles;
    }

    public boolean isResetSearchUIFromCursorActive() {
        return isResetSearchUIFromCursorActive;
    }

    public boolean isSearchViewVisible() {
        return isSearchViewVisible;
    }

    public boolean isShapeSelected() {
        return isShapeSelected;
    }

    public boolean isShowTabletPopupFromCollapsedBottomWithDelay() {
        return showTabletPopupFromCollapsedBottomWithDelay;
    }

    public boolean isSlidesShowRunning() {
        return isSlidesShowRunning;
    }

    public boolean isUIActionPerformed() {
        return isUIActionPerformed;
    }

    public void setBottomBarVisible(boolean bottomBarVisible) {
        isBottomBarVisible = bottomBarVisible;
    }

    public void setApplyExcelCellFromOutsideTap(boolean applyExcelCellFromOutsideTap) {
        isApplyExcelCellFromOutsideTap = applyExcelCellFromOutsideTap;
    }

    public void setCursorActive(boolean cursorActive) {
        isCursorActive = cursorActive;
    }

    public void setCustomFormatUiVisible(boolean customFormatUiVisible) {
        isCustomFormatUiVisible = customFormatUiVisible;
    }

    public void setDeleteDuplicatePopupVisible(boolean deleteDuplicatePopupVisible) {
        isDeleteDuplicatePopupVisible = deleteDuplicatePopupVisible;
    }

    public void setDisableDownload(boolean disableDownload) {
        this.disableDownload = disableDownload;
    }

    public void setExcelCellDoubleTap(boolean excelCellDoubleTap) {
        isExcelCellDoubleTap = excelCellDoubleTap;
    }

    public void setExcelCellEditBarVisible(boolean excelCellEditBarVisible) {
        isExcelCellEditBarVisible = excelCellEditBarVisible;
    }

    public void setExcelCellSelectedEditable(boolean excelCellSelectedEditable) {
        isExcelCellSelectedEditable = excelCellSelectedEditable;
    }

    public void setExcelPageTopOffsetValue(int excelPageTopOffsetValue) {
        this.excelPageTopOffsetValue = excelPageTopOffsetValue;
    }

    public void setFileType(UE2FileType fileType) {
        this.fileType = fileType;
    }

    public void setFreeHandInfo(FreeHandInfo freeHandInfo) {
        this.freeHandInfo = freeHandInfo;
    }

    public void setHandleTouchFromClipboardDismiss(boolean handleTouchFromClipboardDismiss) {
        this.handleTouchFromClipboardDismiss = handleTouchFromClipboardDismiss;
    }

    public void setPreviewFiles(boolean previewFiles) {
        this.previewFiles = previewFiles;
    }

    public void setResetSearchUIFromCursorActive(boolean resetSearchUIFromCursorActive) {
        isResetSearchUIFromCursorActive = resetSearchUIFromCursorActive;
    }

    /**
     * Hiding the search view also clears the reset-search-from-cursor flag by passing it the same
     * false value; showing the view leaves that flag as it was.
     */
    public void setSearchViewVisible(boolean searchViewVisible) {
        isSearchViewVisible = searchViewVisible;
        if (!searchViewVisible) {
            setResetSearchUIFromCursorActive(searchViewVisible);
        }
    }

    public void setSelectedExcelCellText(String selectedExcelCellText) {
        // Null is stored as "", so code that reads the text after any set can use it without a
        // null check.
        this.selectedExcelCellText = selectedExcelCellText == null ? "" : selectedExcelCellText;
    }

    public void setSelectedFontColor(String selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
    }

    public void setSelectedHighlightColor(String selectedHighlightColor) {
        // The match is exact and case-sensitive: "Transparent" or null is stored unchanged, and
        // only "transparent" is swapped for the shared transparent color string.
        this.selectedHighlightColor = "transparent".equals(selectedHighlightColor) ? SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING : selectedHighlightColor;
    }

    public void setSelectedShapeFillColor(String selectedShapeFillColor) {
        // Uses the same transparent mapping as the highlight color.
        this.selectedShapeFillColor = "transparent".equals(selectedShapeFillColor) ? SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING : selectedShapeFillColor;
    }

    public void setSelectedShapeOutlineColor(String selectedShapeOutlineColor) {
        // Uses the same transparent mapping as the fill color, so both shape colors hold the same
        // string when set to "transparent".
        this.selectedShapeOutlineColor = "transparent".equals(selectedShapeOutlineColor) ? SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING : selectedShapeOutlineColor;
    }

    public void setShapeInfo(ShapeInfo shapeInfo) {
        this.shapeInfo = shapeInfo;
    }

    public void setShapeSelected(boolean shapeSelected) {
        isShapeSelected = shapeSelected;
    }

    public void setShowTabletPopupFromCollapsedBottomWithDelay(boolean showTabletPopupFromCollapsedBottomWithDelay) {
        this.showTabletPopupFromCollapsedBottomWithDelay = showTabletPopupFromCollapsedBottomWithDelay;
    }

    public void setSlidesShowRunning(boolean slidesShowRunning) {
        isSlidesShowRunning = slidesShowRunning;
    }

    public void setTextPrimaryColor(int textPrimaryColor) {
        this.textPrimaryColor = textPrimaryColor;
    }

    public void setThemePrimaryColor(int themePrimaryColor) {
        this.themePrimaryColor = themePrimaryColor;
    }

    public void setUIActionPerformed(boolean UIActionPerformed) {
        isUIActionPerformed = UIActionPerformed;
    }

    public void setVisibleAreaHeight(int visibleAreaHeight) {
        this.visibleAreaHeight = visibleAreaHeight;
    }
}
