/*
 * Maps each UI and editor event constant to a fixed integer id, and every constant belongs to the
 * UI_CONTROLS action group. A static table is built once when the class loads. getActionId uses it
 * to turn an integer received from elsewhere back into its constant, and returns null for an id
 * that no constant carries.
 */
package com.beldarix.javacontrols;

import java.util.HashMap;
import java.util.Map;

public enum UIControlAction implements ActionId {
    BACK(1),
    SHOW_KEYBOARD(2),
    DELETE_SELECTED_TEXT(3),
    CUT_SELECTED_TEXT(4),
    COPY_SELECTED_TEXT(5),
    PASTE_SELECTED_TEXT(6),
    UNDO(7),
    REDO(8),
    SAVE(9),
    SAVEAS(10),
    PRINT(11),
    SHARE(12),
    INSERT_IMAGE_FROM_GALLERY(13),
    INSERT_IMAGE_FROM_CAMERA(14),
    SEARCH_START(15),
    SEARCH_NEXT(16),
    SEARCH_PREV(17),
    SEARCH_CANCEL(18),
    RESIZE(19),
    INSERT_SHAPE(20),
    CURSOR_POSITION_CHANGED(21),
    TEXT_SELECTED(22),
    CURSOR_ACTIVE(23),
    CURSOR_INACTIVE(24),

    //Editor -> UI
    IS_UNSAVED_CHANGES(25),
    UNDO_REDO(26),

    //Editor -> ClipBoard
    CLIPBOARD_SHOW(27),
    CLIPBOARD_HIDE(28),

    //Editor -> UI images
    IMAGE_SELECTED(29),
    EXCEL_ADD_SHEET(30),
    EXCEL_DELETE_SHEET(31),
    EXCEL_SWITCH_TO_SHEET(32),
    EXCEL_MOVE_SHEET(33),
    SLIDE_SHOW_START(34),
    SLIDE_SHOW_END(35),

    //EXCEL
    EXCEL_EDITABLE_CELL_SELECTED(36),
    EXCEL_UNEDITABLE_CELL_SELECTED(37),
    EXCEL_SET_CELL_TEXT(38),

    CURSOR_HOLD_EVENT(39),
    REMOVE_CURSOR(40),

    // excel insert cell actions
    EXCEL_INSERT_ROW_ABOVE(41),
    EXCEL_INSERT_ROW_BELOW(42),
    EXCEL_INSERT_COLUMN_LEFT(43),
    EXCEL_INSERT_COLUMN_RIGHT(44),

    // excel delete cell actions
    EXCEL_DELETE_ROW(45),
    EXCEL_DELETE_COLUMN(46),

    // show all pages
    SHOW_ALL_PAGES(47),

    DELETE_DUPLICATE_POPUP_VISIBLE(48),
    DELETE_DUPLICATE_POPUP_HIDE(49),
    EXCEL_CELL_DOUBLE_TAP(50),

    // PDF TOOLBAR ACTIONS
    PDF_SHOW_CONTROLS(51),
    PDF_HIGHLIGHT(52),
    PDF_ENABLE_PEN(53),
    PDF_DROP_COMMENT(57),
    PDF_SHOW_COMMENT_POPUP(58),
    PDF_SET_ANNOTATION_CONTENT(59),
    PDF_DELETE_ANNOTATION(60),
    HIDE_ALL_PAGES(61),
    PDF_FREE_HAND_DONE(62),
    PDF_FREE_HAND_CANCEL(63),
    SET_SCREEN_ACTIVE_RECT(64),

    CALL_SAVE_AS_ON_LOCATION(65),
    CALL_SAVE_AS_PDF_ON_LOCATION(66),

    SAVE_AS_OPERATION_SUCCESS(67),
    SAVE_AS_OPERATION_FAILED(68);


    private int id;

    /**
     * Reverse lookup from id to constant. It is filled only by the static block below and only
     * read afterward.
     */
    private static Map<Integer, UIControlAction> valuesMap = new HashMap<>();

    static {
        // values() yields every constant, so each one is keyed by its id. The listed ids are
        // distinct, so no entry overwrites another.
        for(UIControlAction uiControlAction : UIControlAction.values()) {
            valuesMap.put(uiControlAction.getId(), uiControlAction);
        }
    }

    UIControlAction(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public ActionGroup getActionGroup() {
        return ActionGroup.UI_CONTROLS;
    }

    /**
     * Returns the constant whose id matches, or null when none does. For example, 52 gives
     * PDF_HIGHLIGHT, while 54 gives null because no constant carries that id.
     */
    public static ActionId getActionId(int id) {
        return valuesMap.get(id);
    }
}
