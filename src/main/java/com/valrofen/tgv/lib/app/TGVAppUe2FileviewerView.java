/*
 * The view constant's int is looked up by name through TGVCore.enumValue at class initialization;
 * toInt returns that stored value.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Views reported by TGVAppEventListener#onUe2FileviewerViewChanged.
 */
public enum TGVAppUe2FileviewerView implements TGVEnum {
    HOME(TGVCore.enumValue("TGVAppUe2FileviewerView", "HOME"));

    private final int value;

    private TGVAppUe2FileviewerView(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
