/*
 * Page-turn direction codes; toInt returns the int each constant was built with.
 */
package com.valrofen.tgv.lib.fileviewer;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Directions to turn a page.
 */
public enum TGVFileviewerPageTurn implements TGVEnum {
    ;

    private final int value;

    private TGVFileviewerPageTurn(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
