package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Progress of TGVApp#saveToTemporaryFile.
 */
public enum TGVAppSaveToTempFileEvent implements TGVEnum {
    STARTED(0),
    ENDED_SUCCESS(1),
    ENDED_ERROR(2),
    UNABLE_TO_START(3);

    private final int value;

    private TGVAppSaveToTempFileEvent(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
