/*
 * Maps integer ids to number-format categories. The static block indexes each constant by its id,
 * and getFMCategory turns an id back into a constant.
 */
package com.beldarix.javacontrols.excel;

import java.util.HashMap;
import java.util.Map;

public enum FMCategory {
    FMCategory_General(0),
    FMCategory_Text(1),
    FMCategory_Number(2),
    FMCategory_Fraction(3),
    FMCategory_Percentage(4),
    FMCategory_Scientific(5),
    FMCategory_Currency(6),
    FMCategory_Accounting(7),
    FMCategory_Date(8),
    FMCategory_Time(9),
    FMCategory_Custom(10);

    /**
     * Filled once at class initialisation from values(), keyed by id.
     */
    private static Map<Integer, FMCategory> valuesMap = new HashMap<Integer, FMCategory>();

    static {
        for (FMCategory value : FMCategory.values()) {
            valuesMap.put(value.getId(), value);
        }
    }

    private int id;

    FMCategory(int id) {
        this.id = id;
    }

    /**
     * Unknown ids, such as 42 or -1, fall back to FMCategory_Custom, so the result is never null.
     */
    public static FMCategory getFMCategory(int id) {
        if (valuesMap.containsKey(id)) {
            return valuesMap.get(id);
        } else {
            return FMCategory_Custom;
        }
    }

    public int getId() {
        return this.id;
    }
}
