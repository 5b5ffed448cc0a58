/*
 * Parses semicolon-separated key:value strings into state objects: undo and redo availability, and
 * clipboard options with a selection rectangle. Each method splits on semicolons, then on colons,
 * and trims both parts.
 */
package com.beldarix.javacontrols;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIActionParserUtils {
    /**
     * actionString must be non-null and every entry must contain a colon, since actionValues[1] is
     * read without a length check. Keys equal to none, in any letter case, are skipped, and a
     * later duplicate key overwrites an earlier one.
     */
    public static final UIActionInfo parseUIActionInfo(String actionString) {
        final UIActionInfo actionInfo = new UIActionInfo();

        final Map<String, String> keyValueMap = new HashMap<>();
        final List<String> actionInfoList = Arrays.asList(actionString.split(";"));
        for (final String action : actionInfoList) {
            final String[] actionValues = action.trim().split(":");
            final String key = actionValues[0].trim();
            final String value = actionValues[1].trim();
            if (!key.equalsIgnoreCase("none")) {
                keyValueMap.put(key, value);
            }
        }

        final String undoActionValue = keyValueMap.get("undo");
        if ((undoActionValue != null)) {
            // A substring test: undo:true sets the flag, while undo:false leaves the object's
            // default.
            if (undoActionValue.contains("true")) {
                actionInfo.setUndoAvailable(true);
            }
        }
        final String redoActionValue = keyValueMap.get("redo");
        if ((redoActionValue != null)) {
            if (redoActionValue.contains("true")) {
                actionInfo.setRedoAvailable(true);
            }
        }
        return actionInfo;
    }


    /**
     * Null or empty input returns a default object. Entries that do not split into exactly two
     * parts or that have an empty value are skipped, and unknown keys are ignored. Example:
     * topLeftX:10;enableCut:1;enableCopy:0 sets topLeftX to 10, cut on and copy off.
     */
    public static final ClipboardOptionsInfo parseClipboardOptionsInfo(String optionsString) {
        final ClipboardOptionsInfo clipboardInfo = new ClipboardOptionsInfo();

        if ((optionsString == null) || (optionsString.equals(""))) {
            return clipboardInfo;
        }
        final List<String> optionsList = Arrays.asList(optionsString.split(";"));
        for (String option : optionsList) {
            final String[] optionValues = option.trim().split(":");
            if ((optionValues == null) || (optionValues.length != 2)) {
                continue;
            }
            final String key = optionValues[0].trim();
            final String value = optionValues[1].trim();
            if ((key == null) || (value == null) || value.equals("")) {
                continue;
            }

            switch (key) {
                case "bottomRightX":
                    // A coordinate that is not a decimal integer makes Integer.parseInt throw
                    // NumberFormatException, which is not caught here.
                    clipboardInfo.setBottomRightX(Integer.parseInt(value));
                    break;

                case "bottomRightY":
                    clipboardInfo.setBottomRightY(Integer.parseInt(value));
                    break;

                case "topLeftX":
                    clipboardInfo.setTopLeftX(Integer.parseInt(value));
                    break;

                case "topLeftY":
                    clipboardInfo.setTopLeftY(Integer.parseInt(value));
                    break;

                case "enableCut":
                    // Only the exact value 1 enables the option; any other value disables it.
                    clipboardInfo.setEnableCut((value.equalsIgnoreCase("1") ? true : false));
                    break;

                case "enableCopy":
                    clipboardInfo.setEnableCopy((value.equalsIgnoreCase("1") ? true : false));
                    break;

                case "enablePaste":
                    clipboardInfo.setEnablePaste((value.equalsIgnoreCase("1") ? true : false));
                    break;

                case "enableDelete":
                    clipboardInfo.setEnableDelete((value.equalsIgnoreCase("1") ? true : false));
                    break;
                default:
                    break;
            }
        }
        return clipboardInfo;
    }
}
