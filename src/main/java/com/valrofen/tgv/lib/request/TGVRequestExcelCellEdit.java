package com.valrofen.tgv.lib.request;

/**
 * The class representing the request for a text inside an Excel cell.
 */
public class TGVRequestExcelCellEdit extends TGVRequestResultEvent {

    private final TGVRequestExcelCellCategory cellCategory;
    private final String stringDefault;
    private final String caption;
    private final int maxChar;
    private final boolean multiline;
    private final ExcelFormulaCategory[] categories;
    private String response;

    /**
     * @param host         the object on which the Event initially occurred.
     * @param request      the user request
     * @param currentText  the current text in the cell
     * @param cellID       the cell's id
     * @param maxChar      the maximum length of the cell text
     * @param isValued     true if cell is an immediate value, false otherwise
     * @param categoryList the Excel function categories
     * @param cellCategory the category code of the parent Excel functions
     * @throws IllegalArgumentException if source is null.
     */
    TGVRequestExcelCellEdit(Object host, TGVUserRequest request,
                                   String currentText, String cellID, int maxChar, boolean isValued,
                                   Object[] categoryList,
                                   TGVRequestExcelCellCategory cellCategory) {
        super(host, request);
        this.stringDefault = currentText;
        // The response starts as the current cell text, so a listener that never calls setResponse
        // sends the original text back.
        this.response = currentText;
        // The caption holds the cell id.
        this.caption = cellID;
        this.maxChar = maxChar;
        // The multiline flag is taken from isValued.
        this.multiline = isValued;
        this.cellCategory = cellCategory;
        // Copies into a typed array. Every element must be an ExcelFormulaCategory, or
        // System.arraycopy throws ArrayStoreException; a null list throws NullPointerException.
        categories = new ExcelFormulaCategory[categoryList.length];
        System.arraycopy(categoryList, 0, categories, 0, categoryList.length);
    }

    /**
     * Gets the caption.
     * 
     * @return String
     */
    public String getCaption() {
        return this.caption;
    }

    /**
     * Get the Excel function categories.
     * 
     * @return ExcelFormulaCategory[]
     */
    public ExcelFormulaCategory[] getCategories() {
        // Returns the internal array itself, so changes made by one caller are seen by every other
        // holder of this event.
        return this.categories;
    }

    /**
     * Get the category code of the parent Excel functions.
     * 
     * @return TGVRequestExcelCellCategory
     */
    public TGVRequestExcelCellCategory getCellCategory() {
        return this.cellCategory;
    }

    /**
     * Gets the default string.
     * 
     * @return String
     */
    public String getDefaultString() {
        return this.stringDefault;
    }

    /**
     * Gets the maximum length of the string.
     * 
     * @return integer
     */
    public int getMaxChar() {
        return this.maxChar;
    }

    /**
     * Gets whether the string is multiline.
     * 
     * @return true if string is multiline, false otherwise
     */
    public boolean getMultiline() {
        return this.multiline;
    }

    /**
     * Get the response string.
     * 
     * @return String
     */
    public String getResponse() {
        return this.response;
    }

    /**
     * Update the response string.
     * 
     * @param response the response string
     */
    public void setResponse(String response) {
        this.response = response;
    }

}
