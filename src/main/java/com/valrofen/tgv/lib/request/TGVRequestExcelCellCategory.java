package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Number format category of an edited Excel cell.
 */
public enum TGVRequestExcelCellCategory implements TGVEnum {
    GENERAL(0),
    TEXT(1),
    CUSTOM(2),
    FRACTION(3),
    DATE(4),
    TIME(5);

    private final int value;

    private TGVRequestExcelCellCategory(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
