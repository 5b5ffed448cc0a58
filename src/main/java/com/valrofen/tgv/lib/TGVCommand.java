package com.valrofen.tgv.lib;

/**
 * Editor commands sent as key presses. Like TGVKey the values lie above 31 and outside typed characters,
 * and apart from the TGVKey values; NONE (0) is dropped by TGVBase.
 */
public enum TGVCommand implements TGVEnum {
    NONE(0),
    SelectionDocEnd(0xe100),
    SelectionDocStart(0xe101),
    DocEnd(0xe102),
    DocStart(0xe103),
    PASTE(0xe104),
    UNDO(0xe105),
    REDO(0xe106),
    CUT(0xe107),
    SAVE(0xe108),
    SEARCH(0xe109),
    COPY(0xe10a),
    SelectionLineEnd(0xe10b),
    SelectionLineStart(0xe10c),
    SelectionCharForward(0xe10d),
    SelectionCharBack(0xe10e),
    SelectionLineDown(0xe10f),
    SelectionLineUp(0xe110),
    PAN_DOWN_FULL_SCREEN(0xe111);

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
