/*
 * Shares one TGVEnumMap over TGVRequestExcelCellCategory, built on the first getInstance call and
 * reused after that.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVRequestExcelCellCategory constants.
 */
public final class TGVRequestExcelCellCategoryMap extends TGVEnumMap<TGVRequestExcelCellCategory> {

    private static TGVRequestExcelCellCategoryMap instance;

    private TGVRequestExcelCellCategoryMap() {
        super(TGVRequestExcelCellCategory.class);
    }

    /**
     * Synchronized, so the null check and the creation cannot interleave across threads.
     */
    public static synchronized TGVRequestExcelCellCategoryMap getInstance() {
        if (instance == null) {
            instance = new TGVRequestExcelCellCategoryMap();
        }
        return instance;
    }
}
