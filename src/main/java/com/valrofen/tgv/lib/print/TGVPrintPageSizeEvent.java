/*
 * Immutable event holding each page's width and height, copied from native [width, height] pairs
 * and delivered to onPageSize; lookups use 1-based page numbers.
 */
package com.valrofen.tgv.lib.print;

import java.util.EventObject;

public class TGVPrintPageSizeEvent extends EventObject {
    private final int[] widthInches;
    private final int[] heightInches;
    private final int pageCount;

    TGVPrintPageSizeEvent(Object source, int[][] pageSizes, int pageCount) {
        super(source);
        this.widthInches = new int[pageCount];
        this.heightInches = new int[pageCount];

        // pageSizes needs at least pageCount rows of two entries, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pageCount; i++) {
            this.widthInches[i] = pageSizes[i][0];
            this.heightInches[i] = pageSizes[i][1];
        }

        this.pageCount = pageCount;
    }

    public int getHeightInches(int pageNumber) {
        // Out-of-range numbers return 0 instead of throwing: with pageCount 3, pages 0 and 4 give
        // 0, page 1 reads index 0.
        if (pageNumber > this.pageCount || pageNumber < 1)
        {
            return 0;
        }

        return this.heightInches[pageNumber - 1];
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getWidthInches(int pageNumber) {
        if (pageNumber > this.pageCount || pageNumber < 1)
        {
            return 0;
        }

        return this.widthInches[pageNumber - 1];
    }
}
