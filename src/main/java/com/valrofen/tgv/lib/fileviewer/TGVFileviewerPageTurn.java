package com.valrofen.tgv.lib.fileviewer;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Directions to turn a page.
 */
public enum TGVFileviewerPageTurn implements TGVEnum {
    NEXT(0),
    PREVIOUS(1),
    FIRST(2),
    LAST(3);

    private final int value;

    private TGVFileviewerPageTurn(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
