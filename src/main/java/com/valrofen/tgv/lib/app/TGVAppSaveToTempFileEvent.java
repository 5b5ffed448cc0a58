/*
 * The stages of a temporary-file save: start, success, error, or failure to begin. Each constant
 * stores the int that TGVCore.enumValue gives for its name. TGVAppSaveToTempFileEventMap maps
 * incoming codes back to these constants.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Progress of TGVApp#saveToTemporaryFile.
 */
public enum TGVAppSaveToTempFileEvent implements TGVEnum {
    STARTED(TGVCore.enumValue("TGVAppSaveToTempFileEvent", "STARTED")),
    ENDED_SUCCESS(TGVCore.enumValue("TGVAppSaveToTempFileEvent", "ENDED_SUCCESS")),
    ENDED_ERROR(TGVCore.enumValue("TGVAppSaveToTempFileEvent", "ENDED_ERROR")),
    UNABLE_TO_START(TGVCore.enumValue("TGVAppSaveToTempFileEvent", "UNABLE_TO_START"));

    private final int value;

    private TGVAppSaveToTempFileEvent(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
