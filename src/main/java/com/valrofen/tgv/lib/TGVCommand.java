/*
 * Each constant's value is fetched from TGVCore.enumValue by enum and constant name when the class
 * is first initialised. The values therefore come from native code and need not follow declaration
 * order. An exception there fails class initialisation, and every later use of TGVCommand fails
 * with it. getValue and toInt return the same field, with toInt serving code that handles any
 * TGVEnum.
 */
package com.valrofen.tgv.lib;

/**
 * Editor commands sent as key presses. The engine defines the values; like TGVKey they pass TGVBase's
 * filter only above 31.
 */
public enum TGVCommand implements TGVEnum {
    NONE(TGVCore.enumValue("TGVCommand", "NONE")),
    SelectionDocEnd(TGVCore.enumValue("TGVCommand", "SelectionDocEnd")),
    SelectionDocStart(TGVCore.enumValue("TGVCommand", "SelectionDocStart")),
    DocEnd(TGVCore.enumValue("TGVCommand", "DocEnd")),
    DocStart(TGVCore.enumValue("TGVCommand", "DocStart")),
    PASTE(TGVCore.enumValue("TGVCommand", "PASTE")),
    UNDO(TGVCore.enumValue("TGVCommand", "UNDO")),
    REDO(TGVCore.enumValue("TGVCommand", "REDO")),
    CUT(TGVCore.enumValue("TGVCommand", "CUT")),
    SAVE(TGVCore.enumValue("TGVCommand", "SAVE")),
    SEARCH(TGVCore.enumValue("TGVCommand", "SEARCH")),
    COPY(TGVCore.enumValue("TGVCommand", "COPY")),
    SelectionLineEnd(TGVCore.enumValue("TGVCommand", "SelectionLineEnd")),
    SelectionLineStart(TGVCore.enumValue("TGVCommand", "SelectionLineStart")),
    SelectionCharForward(TGVCore.enumValue("TGVCommand", "SelectionCharForward")),
    SelectionCharBack(TGVCore.enumValue("TGVCommand", "SelectionCharBack")),
    SelectionLineDown(TGVCore.enumValue("TGVCommand", "SelectionLineDown")),
    SelectionLineUp(TGVCore.enumValue("TGVCommand", "SelectionLineUp")),
    PAN_DOWN_FULL_SCREEN(TGVCore.enumValue("TGVCommand", "PAN_DOWN_FULL_SCREEN"));

    /**
     * Fixed once fetched, because constants never query the engine again.
     */
    private final int value;

    private TGVCommand(int value) {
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
