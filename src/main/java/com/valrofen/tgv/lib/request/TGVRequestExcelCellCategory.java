/*
 * The category constants get their native ints from TGVCore.enumValue, looked up by enum and
 * constant name while the class initializes. toInt returns the stored int.
 * TGVRequestExcelCellCategoryMap turns codes received from the native side back into these
 * constants.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Number format category of an edited Excel cell.
 */
public enum TGVRequestExcelCellCategory implements TGVEnum {
    GENERAL(TGVCore.enumValue("TGVRequestExcelCellCategory", "GENERAL")),
    TEXT(TGVCore.enumValue("TGVRequestExcelCellCategory", "TEXT")),
    CUSTOM(TGVCore.enumValue("TGVRequestExcelCellCategory", "CUSTOM")),
    FRACTION(TGVCore.enumValue("TGVRequestExcelCellCategory", "FRACTION")),
    DATE(TGVCore.enumValue("TGVRequestExcelCellCategory", "DATE")),
    TIME(TGVCore.enumValue("TGVRequestExcelCellCategory", "TIME"));

    private final int value;

    private TGVRequestExcelCellCategory(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
