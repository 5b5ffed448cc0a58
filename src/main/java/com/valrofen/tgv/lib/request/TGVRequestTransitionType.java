/*
 * Transition kind codes, which TGVRequestTransitionTypeMap maps back to constants; toInt returns
 * the int stored in each constant.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Kinds of transition to a new URL.
 */
public enum TGVRequestTransitionType implements TGVEnum {
    ;

    private final int value;

    private TGVRequestTransitionType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
