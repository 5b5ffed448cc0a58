/*
 * Each constant's value is read from TGVCore.enumValue by enum and constant name during class
 * initialisation, so the numbers are whatever native code reports. TGVErrorMap turns a received
 * code back into a constant.
 */
package com.valrofen.tgv.lib;

/**
 * Errors the engine reports through TGVAppEventListener#onError.
 */
public enum TGVError implements TGVEnum {
    OUT_OF_MEMORY(TGVCore.enumValue("TGVError", "OUT_OF_MEMORY")),
    DOCUMENT_AGENT_MATCH_FAILED(TGVCore.enumValue("TGVError", "DOCUMENT_AGENT_MATCH_FAILED")),
    DOCUMENT_AGENT_MATCH_FAILED_NO_DATA(TGVCore.enumValue("TGVError", "DOCUMENT_AGENT_MATCH_FAILED_NO_DATA")),
    DOCUMENT_INTERNAL_ERROR(TGVCore.enumValue("TGVError", "DOCUMENT_INTERNAL_ERROR")),
    DOCUMENT_TRANSLATION_FAILED(TGVCore.enumValue("TGVError", "DOCUMENT_TRANSLATION_FAILED")),
    SETTINGS_PATH_UNDEFINED(TGVCore.enumValue("TGVError", "SETTINGS_PATH_UNDEFINED")),
    DOCUMENT_PASSWORD_PROTECTED(TGVCore.enumValue("TGVError", "DOCUMENT_PASSWORD_PROTECTED")),
    DOCUMENT_UNSUPPORTED_CHARSET(TGVCore.enumValue("TGVError", "DOCUMENT_UNSUPPORTED_CHARSET"));

    /**
     * toInt is the only accessor for this value, whereas TGVCommand and TGVKey also offer
     * getValue.
     */
    private final int value;

    private TGVError(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
