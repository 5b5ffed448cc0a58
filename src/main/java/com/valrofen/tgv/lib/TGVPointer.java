/*
 * Single constant read from TGVCore.enumValue at class initialisation; a touch with pointer id 2
 * goes out as the TOUCHBASE value plus 2.
 */
package com.valrofen.tgv.lib;

/**
 * Pointer ids sent to the native layer; touch pointer ids are offset by TOUCHBASE.
 */
public enum TGVPointer implements TGVEnum {
    TOUCHBASE(TGVCore.enumValue("TGVPointer", "TOUCHBASE"));

    private final int value;

    private TGVPointer(int value) {
        this.value = value;
    }

    /**
     * Returns the value sent to the native layer.
     */
    public int getValue() {
        return value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
