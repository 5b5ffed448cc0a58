/*
 * Each view's native int is resolved by its enum and constant name through TGVCore.enumValue when
 * the class initializes. toInt hands that int to callers, so the numbers are fixed for the life of
 * the class.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * The view the viewer starts in or loads a document into.
 */
public enum TGVAppViews implements TGVEnum {
    /**
     * DEFAULT_VIEW comes first, so it has ordinal 0; its native int is whatever TGVCore.enumValue
     * returns.
     */
    DEFAULT_VIEW(TGVCore.enumValue("TGVAppViews", "DEFAULT_VIEW")),
    DOCUMENT_INFO_VIEW(TGVCore.enumValue("TGVAppViews", "DOCUMENT_INFO_VIEW")),
    PRINT_VIEW(TGVCore.enumValue("TGVAppViews", "PRINT_VIEW")),
    SLIDESHOW_VIEW(TGVCore.enumValue("TGVAppViews", "SLIDESHOW_VIEW")),
    VISUAL_EXPLORER_VIEW(TGVCore.enumValue("TGVAppViews", "VISUAL_EXPLORER_VIEW"));

    private final int value;

    private TGVAppViews(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
