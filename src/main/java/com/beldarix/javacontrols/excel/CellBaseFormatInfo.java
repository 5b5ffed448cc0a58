package com.beldarix.javacontrols.excel;

/**
 * This class holds the Format code information of cell format. It can hold information either based on {@link FMCategory}
 * or it hold Custom information.
 */
public class CellBaseFormatInfo {
    private FMCategory fmCategory;
    private String format;

    /**
     * The category is Custom until set. format stays null until setFormat, so getFormat() can
     * return null.
     */
    public CellBaseFormatInfo() {
        this.fmCategory = FMCategory.FMCategory_Custom;
    }

    /**
     * Returns the Format category for basic format options.
     */
    public FMCategory getFmCategory() {
        return fmCategory;
    }

    /**
     * Returns the format code info.
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets the {@link FMCategory} to this class.
     */
    public void setFmCategory(FMCategory fmCategory) {
        this.fmCategory = fmCategory;
    }

    /**
     * Sets the format code info to this class.
     */
    public void setFormat(String format) {
        this.format = format;
    }
}
