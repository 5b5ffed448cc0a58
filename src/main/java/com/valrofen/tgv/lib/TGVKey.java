package com.valrofen.tgv.lib;

/**
 * Special keys. The values travel through the same native parameter as typed characters, so they lie above 31
 * (BACKSPACE is the character 8) and outside the characters a keyboard types; NONE (0) is dropped by TGVBase.
 */
public enum TGVKey implements TGVEnum {
    NONE(0),
    BACKSPACE(8),
    END(0xe000),
    HOME(0xe001),
    PAGEDOWN(0xe002),
    PAGEUP(0xe003),
    SEARCH(0xe004),
    DED_ZOOM_OUT(0xe005),
    DED_ZOOM_IN(0xe006),
    DED_SELECT(0xe007),
    RIGHT(0xe008),
    LEFT(0xe009),
    DOWN(0xe00a),
    UP(0xe00b),
    BACK(0xe00c),
    SOFT_KEY_1(0xe00d);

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
