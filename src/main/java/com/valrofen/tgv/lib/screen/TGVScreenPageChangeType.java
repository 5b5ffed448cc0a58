/*
 * Page change kind codes that TGVScreenPageChangeTypeMap maps back; toInt returns the stored int.
 */
package com.valrofen.tgv.lib.screen;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Kinds of page change.
 */
public enum TGVScreenPageChangeType implements TGVEnum {
    ;

    private final int value;

    private TGVScreenPageChangeType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
