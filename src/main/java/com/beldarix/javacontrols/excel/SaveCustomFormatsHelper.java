/*
 * Saves user-entered format strings in a private SharedPreferences file as a count plus one entry
 * per index, each keyed CUSTOM_FORMAT_ITEM followed by its index. Entries are only appended or
 * replaced in place, and getCustomFormats returns them in index order.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for saving cell formats provided by the user
 */
public class SaveCustomFormatsHelper {
    private static final String CUSTOM_FORMATS = "CUSTOM_FORMATS";
    private static final String CUSTOM_FORMAT_COUNT = "CUSTOM_FORMAT_COUNT";
    private static final String CUSTOM_FORMAT_ITEM = "CUSTOM_FORMAT_ITEM";

    private final Context context;

    public SaveCustomFormatsHelper(Context context) {
        this.context = context;
    }

    private int getCount() {
        // Returns 0 when nothing has been saved yet.
        return getSharedPreferences().getInt(CUSTOM_FORMAT_COUNT, 0);
    }

    private SharedPreferences getSharedPreferences() {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(CUSTOM_FORMATS, 0);
    }

    private void setCount(int count) {
        getSharedPreferences().edit().putInt(CUSTOM_FORMAT_COUNT, count).commit();
    }

    /**
     * Appends at index count: with two saved formats, the new one goes under "CUSTOM_FORMAT_ITEM2"
     * and the count becomes 3. Duplicates are not checked, and the entry and the count are
     * committed separately.
     */
    public void addCustomFormat(String format) {
        int count = getCount();
        getSharedPreferences().edit().putString(CUSTOM_FORMAT_ITEM + count, format).commit();
        setCount(count + 1);
    }

    public List<String> getCustomFormats() {
        List<String> customFormats = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // A missing entry is added to the result as null.
            String string = getSharedPreferences().getString(CUSTOM_FORMAT_ITEM + i, null);
            customFormats.add(string);
        }
        return customFormats;
    }

    /**
     * Replaces every entry that equals oldText, ignoring case; oldText must not be null.
     */
    public void replaceCustomFormat(String oldText, String newText) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            String string = getSharedPreferences().getString(CUSTOM_FORMAT_ITEM + i, null);
            if (oldText.equalsIgnoreCase(string)) {
                getSharedPreferences().edit().putString(CUSTOM_FORMAT_ITEM + i, newText).commit();
            }
        }
    }
}
