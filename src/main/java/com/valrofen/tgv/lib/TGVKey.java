/*
 * Each constant's value is read from TGVCore.enumValue by enum and constant name when the class
 * initialises. The numbers therefore come from native code and need not follow declaration order,
 * and a failure there makes TGVKey unusable. getValue and toInt return the same field.
 */
package com.valrofen.tgv.lib;

/**
 * Special keys. The engine defines the values. They travel through the same native parameter as typed
 * characters, so TGVBase passes on only those above 31 and BACKSPACE (the character 8).
 */
public enum TGVKey implements TGVEnum {
    NONE(TGVCore.enumValue("TGVKey", "NONE")),
    BACKSPACE(TGVCore.enumValue("TGVKey", "BACKSPACE")),
    END(TGVCore.enumValue("TGVKey", "END")),
    HOME(TGVCore.enumValue("TGVKey", "HOME")),
    PAGEDOWN(TGVCore.enumValue("TGVKey", "PAGEDOWN")),
    PAGEUP(TGVCore.enumValue("TGVKey", "PAGEUP")),
    SEARCH(TGVCore.enumValue("TGVKey", "SEARCH")),
    DED_ZOOM_OUT(TGVCore.enumValue("TGVKey", "DED_ZOOM_OUT")),
    DED_ZOOM_IN(TGVCore.enumValue("TGVKey", "DED_ZOOM_IN")),
    DED_SELECT(TGVCore.enumValue("TGVKey", "DED_SELECT")),
    RIGHT(TGVCore.enumValue("TGVKey", "RIGHT")),
    LEFT(TGVCore.enumValue("TGVKey", "LEFT")),
    DOWN(TGVCore.enumValue("TGVKey", "DOWN")),
    UP(TGVCore.enumValue("TGVKey", "UP")),
    BACK(TGVCore.enumValue("TGVKey", "BACK")),
    SOFT_KEY_1(TGVCore.enumValue("TGVKey", "SOFT_KEY_1"));

    /**
     * Set once at initialisation, because constants never query the engine again.
     */
    private final int value;

    private TGVKey(int value) {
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
