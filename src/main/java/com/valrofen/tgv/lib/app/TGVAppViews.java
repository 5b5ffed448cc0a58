package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * The view the viewer starts in or loads a document into.
 */
public enum TGVAppViews implements TGVEnum {
    DEFAULT_VIEW(0),
    DOCUMENT_INFO_VIEW(1),
    PRINT_VIEW(2),
    SLIDESHOW_VIEW(3),
    VISUAL_EXPLORER_VIEW(4);

    private final int value;

    private TGVAppViews(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
