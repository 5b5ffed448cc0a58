package com.valrofen.tgv.lib;

/**
 * Errors the engine reports through TGVAppEventListener#onError.
 */
public enum TGVError implements TGVEnum {
    OUT_OF_MEMORY(0),
    DOCUMENT_AGENT_MATCH_FAILED(1),
    DOCUMENT_AGENT_MATCH_FAILED_NO_DATA(2),
    DOCUMENT_INTERNAL_ERROR(3),
    DOCUMENT_TRANSLATION_FAILED(4),
    SETTINGS_PATH_UNDEFINED(5),
    DOCUMENT_PASSWORD_PROTECTED(6),
    DOCUMENT_UNSUPPORTED_CHARSET(7);

    private final int value;

    private TGVError(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
