/*
 * Each constant holds a final int set by its constructor, which toInt returns for native calls.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Ways to fit the document to the screen.
 */
public enum TGVAppFit implements TGVEnum {
    ;

    private final int value;

    private TGVAppFit(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
