/*
 * Extends the base format info with three integer indices that locate a selection within a
 * category's option lists. The accounting controller reads the first as the currency row and the
 * second as the decimal row.
 */
package com.beldarix.javacontrols.excel;

/**
 * This class holds information about the Format Option selection.
 */
public class CellFormatInfo extends CellBaseFormatInfo {
    private int indexSub1, indexSub2, indexSub3;

    public CellFormatInfo() {

    }

    public int getIndexSub1() {
        return indexSub1;
    }

    public int getIndexSub2() {
        return indexSub2;
    }

    public int getIndexSub3() {
        return indexSub3;
    }

    public void setIndexSub1(int indexSub1) {
        this.indexSub1 = indexSub1;
    }

    public void setIndexSub2(int indexSub2) {
        this.indexSub2 = indexSub2;
    }

    public void setIndexSub3(int indexSub3) {
        this.indexSub3 = indexSub3;
    }
}
