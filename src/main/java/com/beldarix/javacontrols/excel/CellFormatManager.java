/*
 * Holds fixed tables of spreadsheet number-format codes for eight categories (number, fraction,
 * percentage, scientific, currency, accounting, date and time), each entry tagged with up to three
 * integer indices. The constructor fills every table once, and nothing in this class changes them
 * afterwards. Entries are found in two ways: getFormatInfo matches a stored format string against
 * the table for its category, and the BasedOnSelection methods match index tuples.
 * setFormatAndCategory parses a combined "format plus category number" string into the current
 * CellBaseFormatInfo, which callers read back and can hand to getFormatInfo. The date and time
 * tables also produce display labels grouped by country index, in the same order that the index
 * lookups use.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.util.Log;

import com.beldarix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Each table is a plain list scanned from the start, so lookups cost time in proportion to table
 * size. The first matching entry always wins. The lookups return the stored CellFormatInfo objects
 * themselves rather than new ones, so a caller that changes a returned entry changes the table for
 * every later lookup on this instance.
 */
public class CellFormatManager {
    /**
     * Number table with 88 entries. indexSub1 (0 to 3) is the negative-number style, indexSub2 (0
     * to 10) is the count of decimal places, and indexSub3 (0 or 1) turns the thousands separator
     * off or on.
     */
    private List<CellFormatInfo> listNumberFormatData;
    /**
     * Fraction, percentage and scientific tables use only indexSub1. The other two indices stay at
     * -1, so only the single-index lookups can reach these entries.
     */
    private List<CellFormatInfo> listFractionFormatData;
    private List<CellFormatInfo> listPercentageFormatData;
    private List<CellFormatInfo> listScientificFormatData;
    /**
     * Currency entries use all three indices: currency id, negative style and decimals. Accounting
     * entries use two: currency id and decimals.
     */
    private List<CellFormatInfo> listCurrencyFormatData;
    private List<CellFormatInfo> listAccountingFormatData;
    /**
     * Date and time entries are keyed by a country id in indexSub1 and a position within that
     * country in indexSub2. Date ids come from FMCountry and time ids from FMCountryTime, which
     * are separate enums.
     */
    private List<CellFormatInfo> listDateFormatData;
    private List<CellFormatInfo> listTimeFormatData;

    /**
     * This stays null until setFormatAndCategory runs for the first time, because the constructor
     * never sets it. Each later call replaces it with a new object instead of changing the old
     * one.
     */
    private CellBaseFormatInfo cellBaseFormatInfo;

    /**
     * Joins a format code to its numeric category id in one string, as in
     * "0.00%;format-category:N". The token has to include the text after the semicolon, because
     * format codes such as 0;[Red]0 already contain semicolons of their own. The text is passed to
     * String.split as a regex, and none of its characters has a special meaning there outside a
     * character class.
     */
    public static final String FORMAT_CATEGORY_SEPARATOR = ";format-category:";

    /**
     * In spreadsheet number-format syntax, @ on its own shows the cell's value as text. This is
     * why many date and time codes below end with the ;@ text section.
     */
    public static final String FORMAT_TEXT = "@";
    /**
     * This is the name of the spreadsheet default format. It is a keyword, not a pattern, so no
     * table below contains it and getFormatInfo finds no entry for it.
     */
    public static final String FORMAT_GENERAL = "General";

    /**
     * Each prepare method fills only its own list, so the order of calls here does not affect the
     * results. Every lookup method reads these lists without a null check, so all of them must be
     * filled before any lookup runs.
     */
    public CellFormatManager() {
        prepareNumberFormatData();
        prepareFractionFormatData();
        preparePercentageFormatData();
        prepareScientificFormatData();
        prepareCurrencyFormatData();
        prepareAccountingFormatData();
        prepareDateFormatData();
        prepareTimeFormatData();
    }

    /**
     * Builds a new CellBaseFormatInfo on every call, even when the input is null or empty. In that
     * case the stored object keeps whatever defaults CellBaseFormatInfo has, and the previous
     * format and category are discarded.
     */
    public void setFormatAndCategory(String formatAndCategory) {
        CellBaseFormatInfo cellFormatInfo = new CellBaseFormatInfo();
        // Both null and "" skip parsing. The "" check matters: "".split(...) returns one empty
        // element, which would otherwise be stored as the format.
        if (formatAndCategory != null && !formatAndCategory.equals("")) {
            // String.split drops trailing empty strings. So "0.00;format-category:" gives just
            // ["0.00"], and that input falls to the format-only branch with no category. A leading
            // separator, as in ";format-category:5", gives ["", "5"], so the stored format is
            // empty.
            List<String> strList = Arrays.asList(formatAndCategory.split(FORMAT_CATEGORY_SEPARATOR));

            // Only the first two pieces are used. A string containing the separator twice keeps
            // the format and the first category number and ignores the rest.
            if (strList.size() > 1) {
                cellFormatInfo.setFormat(strList.get(0));
                // Integer.parseInt throws NumberFormatException for text such as "3 " or "x", and
                // that exception is not caught here. So the category number after the separator
                // must be plain decimal digits with an optional sign. FMCategory.getFMCategory
                // then maps that number to an enum value.
                cellFormatInfo.setFmCategory(FMCategory.getFMCategory(Integer.parseInt(strList.get(1))));
            } else {
                // With no separator, the whole string becomes the format and the category stays at
                // the new object's default. For example, "0.00%" alone is stored with no category
                // taken from the input.
                cellFormatInfo.setFormat(strList.get(0));
            }

            Log.d("SecureWRX", "[CellFormatManager][setFormatAndCategory] cellFormatInfo category: " + cellFormatInfo.getFmCategory() + " format: " + cellFormatInfo.getFormat());
        }
        // The field is assigned after parsing finishes, so a parse exception on the category
        // number leaves the previous value in place.
        this.cellBaseFormatInfo = cellFormatInfo;
    }

    /**
     * Returns the object stored by the last setFormatAndCategory call, or null if that method has
     * never been called. A caller that passes this straight to getFormatInfo must handle that null
     * case.
     */
    public CellBaseFormatInfo getCellBaseFormatInfo() {
        return cellBaseFormatInfo;
    }

    /**
     * Shared factory for every table entry. It copies the category, the format code and the three
     * indices into a new CellFormatInfo. Passing -1 for an index marks it as unused, and the
     * lookup methods never match -1 because each of them requires its arguments to be greater than
     * -1.
     */
    private CellFormatInfo getFormatData(FMCategory fmCategory, int indexSub1, int indexSub2, int indexSub3, String format) {
        CellFormatInfo cellFormatInfo = new CellFormatInfo();
        cellFormatInfo.setFmCategory(fmCategory);
        cellFormatInfo.setFormat(format);
        cellFormatInfo.setIndexSub1(indexSub1);
        cellFormatInfo.setIndexSub2(indexSub2);
        cellFormatInfo.setIndexSub3(indexSub3);
        return cellFormatInfo;
    }

    /**
     * Single-index form, used by the fraction, percentage and scientific tables. indexSub2 and
     * indexSub3 are set to -1.
     */
    private CellFormatInfo getFormatData(FMCategory fmCategory, int indexSub1,String format) {
        return getFormatData(fmCategory, indexSub1, -1, -1, format);
    }

    /**
     * Two-index form, used by the accounting, date and time tables. indexSub3 is set to -1, which
     * is why those tables are searched only on their first two indices.
     */
    private CellFormatInfo getFormatData(FMCategory fmCategory, int indexSub1, int indexSub2,String format) {
        return getFormatData(fmCategory, indexSub1, indexSub2, -1, format);
    }

    /**
     * The null guard lets a second call return without adding anything, so the 88 entries are
     * never appended twice.
     */
    private void prepareNumberFormatData() {
        if (this.listNumberFormatData == null) {
            this.listNumberFormatData = new ArrayList<>();

            // Rows come in groups of four for each decimal count. indexSub1 0 is the plain code, 1
            // adds [Red] for negatives, 2 pads positives with "_ " and writes negatives with a
            // literal minus and space, and 3 combines red with that padding. For example, (2, 2,
            // 0) is 0.00_ ;\-0.00\  at runtime.
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number, 0, 0,0, "0"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number, 1, 0,0, "0;[Red]0"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number, 2, 0,0, "0_ ;\\-0\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number, 3, 0,0, "0_ ;[Red]\\-0\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,  0, 1,0, "0.0"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,  1, 1,0, "0.0;[Red]0.0"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 1,0, "0.0_ ;\\-0.0\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 1,0, "0.0_ ;[Red]\\-0.0\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 2,0, "0.00"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 2,0, "0.00;[Red]0.00"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 2,0, "0.00_ ;\\-0.00\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 2,0, "0.00_ ;[Red]\\-0.00\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 3,0, "0.000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 3,0, "0.000;[Red]0.000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 3,0, "0.000_ ;\\-0.000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 3,0, "0.000_ ;[Red]\\-0.000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 4,0, "0.0000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 4,0, "0.0000;[Red]0.0000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 4,0, "0.0000_ ;\\-0.0000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 4,0, "0.0000_ ;[Red]\\-0.0000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 5,0, "0.00000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 5,0, "0.00000;[Red]0.00000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 5,0, "0.00000_ ;\\-0.00000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 5,0, "0.00000_ ;[Red]\\-0.00000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 6,0, "0.000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 6,0, "0.000000;[Red]0.000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 6,0, "0.000000_ ;\\-0.000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 6,0, "0.000000_ ;[Red]\\-0.000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 7,0, "0.0000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 7,0, "0.0000000;[Red]0.0000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 7,0, "0.0000000_ ;\\-0.0000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 7,0, "0.0000000_ ;[Red]\\-0.0000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 8,0, "0.00000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 8,0, "0.00000000;[Red]0.00000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 8,0, "0.00000000_ ;\\-0.00000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 8,0, "0.00000000_ ;[Red]\\-0.00000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 9,0, "0.000000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 9,0, "0.000000000;[Red]0.000000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 9,0, "0.000000000_ ;\\-0.000000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 9,0, "0.000000000_ ;[Red]\\-0.000000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 10,0, "0.0000000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 10,0, "0.0000000000;[Red]0.0000000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 10,0, "0.0000000000_ ;\\-0.0000000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 10,0, "0.0000000000_ ;[Red]\\-0.0000000000\\ "));

            // The second block repeats the same 44 combinations with the #,##0 thousands-separator
            // prefix, marked by indexSub3 1. For example, (1, 3, 1) gives
            // #,##0.000;[Red]#,##0.000.
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 0,1, "#,##0"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 0,1, "#,##0;[Red]#,##0"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 0,1, "#,##0_ ;\\-#,##0\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 0,1, "#,##0_ ;[Red]\\-#,##0\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 1,1, "#,##0.0"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 1,1, "#,##0.0;[Red]#,##0.0"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 1,1, "#,##0.0_ ;\\-#,##0.0\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 1,1, "#,##0.0_ ;[Red]\\-#,##0.0\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 2,1, "#,##0.00"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 2,1, "#,##0.00;[Red]#,##0.00"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 2,1, "#,##0.00_ ;\\-#,##0.00\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 2,1, "#,##0.00_ ;[Red]\\-#,##0.00\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 3,1, "#,##0.000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 3,1, "#,##0.000;[Red]#,##0.000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 3,1, "#,##0.000_ ;\\-#,##0.000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 3,1, "#,##0.000_ ;[Red]\\-#,##0.000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 4,1, "#,##0.0000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 4,1, "#,##0.0000;[Red]#,##0.0000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 4,1, "#,##0.0000_ ;\\-#,##0.0000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 4,1, "#,##0.0000_ ;[Red]\\-#,##0.0000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 5,1, "#,##0.00000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 5,1, "#,##0.00000;[Red]#,##0.00000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 5,1, "#,##0.00000_ ;\\-#,##0.00000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 5,1, "#,##0.00000_ ;[Red]\\-#,##0.00000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 6,1, "#,##0.000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 6,1, "#,##0.000000;[Red]#,##0.000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 6,1, "#,##0.000000_ ;\\-#,##0.000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 6,1, "#,##0.000000_ ;[Red]\\-#,##0.000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 7,1, "#,##0.0000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 7,1, "#,##0.0000000;[Red]#,##0.0000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 7,1, "#,##0.0000000_ ;\\-#,##0.0000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 7,1, "#,##0.0000000_ ;[Red]\\-#,##0.0000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 8,1, "#,##0.00000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 8,1, "#,##0.00000000;[Red]#,##0.00000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 8,1, "#,##0.00000000_ ;\\-#,##0.00000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 8,1, "#,##0.00000000_ ;[Red]\\-#,##0.00000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 9,1, "#,##0.000000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 9,1, "#,##0.000000000;[Red]#,##0.000000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 9,1, "#,##0.000000000_ ;\\-#,##0.000000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 9,1, "#,##0.000000000_ ;[Red]\\-#,##0.000000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,0, 10,1, "#,##0.0000000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,1, 10,1, "#,##0.0000000000;[Red]#,##0.0000000000"));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,2, 10,1, "#,##0.0000000000_ ;\\-#,##0.0000000000\\ "));
            this.listNumberFormatData.add(getFormatData(FMCategory.FMCategory_Number,3, 10,1, "#,##0.0000000000_ ;[Red]\\-#,##0.0000000000\\ "));
        }
    }

    /**
     * Nine fraction codes indexed 0 to 8. The first three allow denominators of up to one, two or
     * three digits (?/?, ??/??, ???/???). The rest fix the denominator at 2, 4, 8, 16, 10 or 100.
     */
    private void prepareFractionFormatData() {
        if (this.listFractionFormatData == null) {
            this.listFractionFormatData = new ArrayList<>();

            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 0, "# ?/?"));
            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 1, "# ??/??"));
            // From here on, the space before the fraction part is written as the escaped literal \
            // instead of a bare space. getFormatInfo compares strings exactly apart from letter
            // case, so "# ?/2" would not find the "#\ ?/2" entry.
            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 2, "#\\ ???/???"));
            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 3, "#\\ ?/2"));
            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 4,"#\\ ?/4"));
            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 5,"#\\ ?/8"));
            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 6,"#\\ ??/16"));
            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 7,"#\\ ?/10"));
            this.listFractionFormatData.add(getFormatData(FMCategory.FMCategory_Fraction, 8,"#\\ ??/100"));
        }
    }

    /**
     * indexSub1 equals the number of decimal places, from 0 to 10. For example, index 3 gives
     * 0.000%, which shows 0.12345 as 12.345%.
     */
    private void preparePercentageFormatData() {
        if (this.listPercentageFormatData == null) {
            this.listPercentageFormatData = new ArrayList<>();

            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 0,"0%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 1,"0.0%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 2, "0.00%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage,  3, "0.000%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage,  4, "0.0000%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 5,"0.00000%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 6, "0.000000%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 7, "0.0000000%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 8, "0.00000000%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 9, "0.000000000%"));
            this.listPercentageFormatData.add(getFormatData(FMCategory.FMCategory_Percentage, 10, "0.0000000000%"));
        }
    }

    /**
     * indexSub1 is again the number of decimal places. Index 0 is written as 0.E+00 with a bare
     * decimal point, and index 2 gives 0.00E+00, which shows 12345 as 1.23E+04.
     */
    private void prepareScientificFormatData() {
        if (this.listScientificFormatData == null) {
            this.listScientificFormatData = new ArrayList<>();

            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 0,"0.E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 1,"0.0E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 2, "0.00E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific,  3, "0.000E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific,  4, "0.0000E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 5,"0.00000E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 6, "0.000000E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 7, "0.0000000E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 8, "0.00000000E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 9, "0.000000000E+00"));
            this.listScientificFormatData.add(getFormatData(FMCategory.FMCategory_Scientific, 10, "0.0000000000E+00"));
        }
    }

    /**
     * Each currency has eight rows. indexSub2 0 to 3 is the negative style in the same order as
     * the number table (plain, red, minus, red minus), and indexSub3 0 means no decimals while 1
     * means two. So the Canada_Dollar entry (id, 3, 1) is the fourth row of its second group of
     * four.
     */
    private void prepareCurrencyFormatData() {
        if (this.listCurrencyFormatData == null) {
            this.listCurrencyFormatData = new ArrayList<>();

            // The currency symbol sits in a [$symbol-code] bracket in front of the number. Only
            // the characters before the dash are shown, and the code after it is kept exactly as
            // written.
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar.getId(), 0,0, "[$$-1009]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar.getId(), 1,0, "[$$-1009]#,##0;[Red][$$-1009]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar.getId(), 2,0, "[$$-1009]#,##0_ ;\\-[$$-1009]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar.getId(), 3,0, "[$$-1009]#,##0_ ;[Red]\\-[$$-1009]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar.getId(),0,1, "[$$-1009]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar.getId(),1,1, "[$$-1009]#,##0.00;[Red][$$-1009]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar.getId(),2,1, "[$$-1009]#,##0.00_ ;\\-[$$-1009]#,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar.getId(),3,1, "[$$-1009]#,##0.00_ ;[Red]\\-[$$-1009]#,##0.00\\ "));
            // Sterling rows put the symbol in double quotes as literal text instead of a [$...]
            // bracket. Their styles 2 and 3 have no "_ " padding, so their strings differ from the
            // dollar rows' shape.
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Sterling.getId(),0,0, "\"£\"#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Sterling.getId(),1,0, "\"£\"#,##0;[Red]\"£\"#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Sterling.getId(),2,0, "\"£\"#,##0;\\-\"£\"#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Sterling.getId(),3,0, "\"£\"#,##0;[Red]\\-\"£\"#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Sterling.getId(),0,1, "\"£\"#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Sterling.getId(),1,1, "\"£\"#,##0.00;[Red]\"£\"#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Sterling.getId(),2,1, "\"£\"#,##0.00;\\-\"£\"#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Sterling.getId(),3,1, "\"£\"#,##0.00;[Red]\\-\"£\"#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),0,0, "[$£-809]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),1,0, "[$£-809]#,##0;[Red][$£-809]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),2,0, "[$£-809]#,##0;\\-[$£-809]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),3,0, "[$£-809]#,##0;[Red]\\-[$£-809]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),0,1, "[$£-809]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),1,1, "[$£-809]#,##0.00;[Red][$£-809]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),2,1, "[$£-809]#,##0.00;\\-[$£-809]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),3,1, "[$£-809]#,##0.00;[Red]\\-[$£-809]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(),0,0, "[$$-409]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(),1,0, "[$$-409]#,##0;[Red][$$-409]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(),2,0, "[$$-409]#,##0_ ;\\-[$$-409]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(),3,0, "[$$-409]#,##0_ ;[Red]\\-[$$-409]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(),0,1, "[$$-409]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(),1,1, "[$$-409]#,##0.00;[Red][$$-409]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(),2,1, "[$$-409]#,##0.00_ ;\\-[$$-409]#,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(),3,1, "[$$-409]#,##0.00_ ;[Red]\\-[$$-409]#,##0.00\\ "));            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro.getId(),0,0, "[$€-2]\\ #,##0"));
            // Euro rows follow the same eight-row pattern with an escaped space after the symbol.
            // Style 0 with no decimals, [$€-2]\ #,##0, is added just before this row.
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro.getId(),1,0, "[$€-2]\\ #,##0;[Red][$€-2]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro.getId(),2,0, "[$€-2]\\ #,##0;\\-[$€-2]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro.getId(),3,0, "[$€-2]\\ #,##0;[Red]\\-[$€-2]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro.getId(),0,1, "[$€-2]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro.getId(),1,1, "[$€-2]\\ #,##0.00;[Red][$€-2]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro.getId(),2,1, "[$€-2]\\ #,##0.00;\\-[$€-2]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro.getId(),3,1, "[$€-2]\\ #,##0.00;[Red]\\-[$€-2]\\ #,##0.00"));
            // Euro_Alt places the symbol after the number, so the escaped space comes between the
            // digits and the bracket: #,##0\ [$€-1].
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Alt.getId(),0,0, "#,##0\\ [$€-1]"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Alt.getId(),1,0, "#,##0\\ [$€-1];[Red]#,##0\\ [$€-1]"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Alt.getId(),2,0, "#,##0\\ [$€-1];\\-#,##0\\ [$€-1]"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Alt.getId(),3,0, "#,##0\\ [$€-1];[Red]\\-#,##0\\ [$€-1]"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Alt.getId(),0,1, "#,##0.00\\ [$€-1]"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Alt.getId(),1,1, "#,##0.00\\ [$€-1];[Red]#,##0.00\\ [$€-1]"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Alt.getId(),2,1, "#,##0.00\\ [$€-1];\\-#,##0.00\\ [$€-1]"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Alt.getId(),3,1, "#,##0.00\\ [$€-1];[Red]\\-#,##0.00\\ [$€-1]"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan.getId(),0,0, "[$￥-804]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan.getId(),1,0, "[$￥-804]#,##0;[Red][$￥-804]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan.getId(),2,0, "[$￥-804]#,##0;\\-[$￥-804]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_China_Yuan.getId(),3,0, "[$￥-804]#,##0;[Red]\\-[$￥-804]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_China_Yuan.getId(),0,1, "[$￥-804]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_China_Yuan.getId(),1,1, "[$￥-804]#,##0.00;[Red][$￥-804]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_China_Yuan.getId(),2,1, "[$￥-804]#,##0.00;\\-[$￥-804]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_China_Yuan.getId(),3,1, "[$￥-804]#,##0.00;[Red]\\-[$￥-804]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_Singapore_Dollar.getId(),0,0, "[$$-1004]#,##0"));
            // In the Singapore_Dollar rows the negative section uses a different bracket from the
            // positive one. Matching in getFormatInfo compares the whole string, so a stored code
            // has to repeat both brackets exactly as written here to be found.
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_Singapore_Dollar.getId(),1,0, "[$$-1004]#,##0;[Red][$$-409]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_Singapore_Dollar.getId(),2,0, "[$$-1004]#,##0_ ;\\-[$$-409]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_Singapore_Dollar.getId(),3,0, "[$$-1004]#,##0_ ;[Red]\\-[$$-409]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_Singapore_Dollar.getId(),0,1, "[$$-1004]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_Singapore_Dollar.getId(),1,1, "[$$-1004]#,##0.00;[Red][$$-409]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_Singapore_Dollar.getId(),2,1, "[$$-1004]#,##0.00_ ;\\-[$$-409]#,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency,FMCurrency.FMCurrency_Singapore_Dollar.getId(),3,1, "[$$-1004]#,##0.00_ ;[Red]\\-[$$-409]#,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen.getId(),0,0, "[$¥-411]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen.getId(),1,0, "[$¥-411]#,##0;[Red][$¥-411]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen.getId(),2,0, "[$¥-411]#,##0;\\-[$¥-411]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen.getId(),3,0, "[$¥-411]#,##0;[Red]\\-[$¥-411]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen.getId(),0,1, "[$¥-411]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen.getId(),1,1, "[$¥-411]#,##0.00;[Red][$¥-411]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen.getId(),2,1, "[$¥-411]#,##0.00;\\-[$¥-411]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen.getId(),3,1, "[$¥-411]#,##0.00;[Red]\\-[$¥-411]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar.getId(),0,0, "[$$-C09]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar.getId(),1,0, "[$$-C09]#,##0;[Red][$$-C09]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar.getId(),2,0, "[$$-C09]#,##0_ ;\\-[$$-C09]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar.getId(),3,0, "[$$-C09]#,##0_ ;[Red]\\-[$$-C09]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar.getId(),0,1, "[$$-C09]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar.getId(),1,1, "[$$-C09]#,##0.00;[Red][$$-C09]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar.getId(),2,1, "[$$-C09]#,##0.00_ ;\\-[$$-C09]#,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar.getId(),3,1, "[$$-C09]#,##0.00_ ;[Red]\\-[$$-C09]#,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar.getId(),0,0, "[$$-1409]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar.getId(),1,0, "[$$-1409]#,##0;[Red][$$-1409]#,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar.getId(),2,0, "[$$-1409]#,##0_ ;\\-[$$-1409]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar.getId(),3,0, "[$$-1409]#,##0_ ;[Red]\\-[$$-1409]#,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar.getId(),0,1, "[$$-1409]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar.getId(),1,1, "[$$-1409]#,##0.00;[Red][$$-1409]#,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar.getId(),2,1, "[$$-1409]#,##0.00_ ;\\-[$$-1409]#,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar.getId(),3,1, "[$$-1409]#,##0.00_ ;[Red]\\-[$$-1409]#,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(),0,0, "[$R-1C09]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(),1,0, "[$R-1C09]\\ #,##0;[Red][$R-1C09]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(),2,0, "[$R-1C09]\\ #,##0_ ;\\-[$R-1C09]\\ #,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(),3,0, "[$R-1C09]\\ #,##0_ ;[Red]\\-[$R-1C09]\\ #,##0\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(),0,1, "[$R-1C09]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(),1,1, "[$R-1C09]\\ #,##0.00;[Red][$R-1C09]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(),2,1, "[$R-1C09]\\ #,##0.00_ ;\\-[$R-1C09]\\ #,##0.00\\ "));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(),3,1, "[$R-1C09]\\ #,##0.00_ ;[Red]\\-[$R-1C09]\\ #,##0.00\\ "));
            // The remaining eleven currencies show a code name such as [$GBP] instead of a symbol.
            // Each follows the same eight rows with an escaped space before the number.
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(),0,0, "[$GBP]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(),1,0, "[$GBP]\\ #,##0;[Red][$GBP]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(),2,0, "[$GBP]\\ #,##0;\\-[$GBP]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(),3,0, "[$GBP]\\ #,##0;[Red]\\-[$GBP]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(),0,1, "[$GBP]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(),1,1, "[$GBP]\\ #,##0.00;[Red][$GBP]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(),2,1, "[$GBP]\\ #,##0.00;\\-[$GBP]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(),3,1, "[$GBP]\\ #,##0.00;[Red]\\-[$GBP]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(),0,0, "[$USD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(),1,0, "[$USD]\\ #,##0;[Red][$USD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(),2,0, "[$USD]\\ #,##0;\\-[$USD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(),3,0, "[$USD]\\ #,##0;[Red]\\-[$USD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(),0,1, "[$USD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(),1,1, "[$USD]\\ #,##0.00;[Red][$USD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(),2,1, "[$USD]\\ #,##0.00;\\-[$USD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(),3,1, "[$USD]\\ #,##0.00;[Red]\\-[$USD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Name.getId(),0,0, "[$EUR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Name.getId(),1,0, "[$EUR]\\ #,##0;[Red][$EUR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Name.getId(),2,0, "[$EUR]\\ #,##0;\\-[$EUR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Name.getId(),3,0, "[$EUR]\\ #,##0;[Red]\\-[$EUR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Name.getId(),0,1, "[$EUR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Name.getId(),1,1, "[$EUR]\\ #,##0.00;[Red][$EUR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Name.getId(),2,1, "[$EUR]\\ #,##0.00;\\-[$EUR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Euro_Name.getId(),3,1, "[$EUR]\\ #,##0.00;[Red]\\-[$EUR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(),0,0, "[$CAD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(),1,0, "[$CAD]\\ #,##0;[Red][$CAD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(),2,0, "[$CAD]\\ #,##0;\\-[$CAD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(),3,0, "[$CAD]\\ #,##0;[Red]\\-[$CAD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(),0,1, "[$CAD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(),1,1, "[$CAD]\\ #,##0.00;[Red][$CAD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(),2,1, "[$CAD]\\ #,##0.00;\\-[$CAD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(),3,1, "[$CAD]\\ #,##0.00;[Red]\\-[$CAD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan_Name.getId(),0,0, "[$CNY]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan_Name.getId(),1,0, "[$CNY]\\ #,##0;[Red][$CNY]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan_Name.getId(),2,0, "[$CNY]\\ #,##0;\\-[$CNY]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan_Name.getId(),3,0, "[$CNY]\\ #,##0;[Red]\\-[$CNY]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan_Name.getId(),0,1, "[$CNY]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan_Name.getId(),1,1, "[$CNY]\\ #,##0.00;[Red][$CNY]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan_Name.getId(),2,1, "[$CNY]\\ #,##0.00;\\-[$CNY]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_China_Yuan_Name.getId(),3,1, "[$CNY]\\ #,##0.00;[Red]\\-[$CNY]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(),0,0, "[$SGD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(),1,0, "[$SGD]\\ #,##0;[Red][$SGD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(),2,0, "[$SGD]\\ #,##0;\\-[$SGD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(),3,0, "[$SGD]\\ #,##0;[Red]\\-[$SGD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(),0,1, "[$SGD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(),1,1, "[$SGD]\\ #,##0.00;[Red][$SGD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(),2,1, "[$SGD]\\ #,##0.00;\\-[$SGD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(),3,1, "[$SGD]\\ #,##0.00;[Red]\\-[$SGD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen_Name.getId(),0,0, "[$JPY]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen_Name.getId(),1,0, "[$JPY]\\ #,##0;[Red][$JPY]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen_Name.getId(),2,0, "[$JPY]\\ #,##0;\\-[$JPY]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen_Name.getId(),3,0, "[$JPY]\\ #,##0;[Red]\\-[$JPY]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen_Name.getId(),0,1, "[$JPY]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen_Name.getId(),1,1, "[$JPY]\\ #,##0.00;[Red][$JPY]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen_Name.getId(),2,1, "[$JPY]\\ #,##0.00;\\-[$JPY]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Japan_Yen_Name.getId(),3,1, "[$JPY]\\ #,##0.00;[Red]\\-[$JPY]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(),0,0, "[$AUD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(),1,0, "[$AUD]\\ #,##0;[Red][$AUD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(),2,0, "[$AUD]\\ #,##0;\\-[$AUD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(),3,0, "[$AUD]\\ #,##0;[Red]\\-[$AUD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(),0,1, "[$AUD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(),1,1, "[$AUD]\\ #,##0.00;[Red][$AUD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(),2,1, "[$AUD]\\ #,##0.00;\\-[$AUD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(),3,1, "[$AUD]\\ #,##0.00;[Red]\\-[$AUD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(),0,0, "[$NZD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(),1,0, "[$NZD]\\ #,##0;[Red][$NZD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(),2,0, "[$NZD]\\ #,##0;\\-[$NZD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(),3,0, "[$NZD]\\ #,##0;[Red]\\-[$NZD]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(),0,1, "[$NZD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(),1,1, "[$NZD]\\ #,##0.00;[Red][$NZD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(),2,1, "[$NZD]\\ #,##0.00;\\-[$NZD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(),3,1, "[$NZD]\\ #,##0.00;[Red]\\-[$NZD]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(),0,0, "[$ZAR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(),1,0, "[$ZAR]\\ #,##0;[Red][$ZAR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(),2,0, "[$ZAR]\\ #,##0;\\-[$ZAR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(),3,0, "[$ZAR]\\ #,##0;[Red]\\-[$ZAR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(),0,1, "[$ZAR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(),1,1, "[$ZAR]\\ #,##0.00;[Red][$ZAR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(),2,1, "[$ZAR]\\ #,##0.00;\\-[$ZAR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(),3,1, "[$ZAR]\\ #,##0.00;[Red]\\-[$ZAR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_India_Rupee_Name.getId(),0,0, "[$INR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_India_Rupee_Name.getId(),1,0, "[$INR]\\ #,##0;[Red][$INR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_India_Rupee_Name.getId(),2,0, "[$INR]\\ #,##0;\\-[$INR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_India_Rupee_Name.getId(),3,0, "[$INR]\\ #,##0;[Red]\\-[$INR]\\ #,##0"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_India_Rupee_Name.getId(),0,1, "[$INR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_India_Rupee_Name.getId(),1,1, "[$INR]\\ #,##0.00;[Red][$INR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_India_Rupee_Name.getId(),2,1, "[$INR]\\ #,##0.00;\\-[$INR]\\ #,##0.00"));
            this.listCurrencyFormatData.add(getFormatData(FMCategory.FMCategory_Currency, FMCurrency.FMCurrency_India_Rupee_Name.getId(),3,1, "[$INR]\\ #,##0.00;[Red]\\-[$INR]\\ #,##0.00"));
        }
    }

    /**
     * Forty-six accounting rows, two for each of the 23 currency ids. indexSub2 0 means no
     * decimals and 1 means two decimals. These codes have four sections
     * (positive;negative;zero;text): * followed by a space fills the cell width between symbol and
     * digits, and "-" shows zero as a dash.
     */
    private void prepareAccountingFormatData() {
        if (this.listAccountingFormatData == null) {
            this.listAccountingFormatData = new ArrayList<>();

            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Canada_Dollar.getId(), 0,"_-[$$-1009]* #,##0_-;\\-[$$-1009]* #,##0_-;_-[$$-1009]* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Canada_Dollar.getId(), 1,"_-[$$-1009]* #,##0.00_-;\\-[$$-1009]* #,##0.00_-;_-[$$-1009]* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Sterling.getId(),0,"_-\"£\"* #,##0_-;\\-\"£\"* #,##0_-;_-\"£\"* \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Sterling.getId(), 1,"_-\"£\"* #,##0.00_-;\\-\"£\"* #,##0.00_-;_-\"£\"* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(),0,"_-[$£-809]* #,##0_-;\\-[$£-809]* #,##0_-;_-[$£-809]* \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_UnitedKingdom_Pound.getId(), 1,"_-[$£-809]* #,##0.00_-;\\-[$£-809]* #,##0.00_-;_-[$£-809]* \"-\"??_-;_-@_-"));
            // Unlike the Canada rows, the United States rows keep the minus after the symbol and
            // pad with "_ " instead of "_-". getFormatInfo matches whole strings, so these spacing
            // tokens have to stay exactly as written.
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(), 0,"_-[$$-409]* #,##0_ ;_-[$$-409]* \\-#,##0\\ ;_-[$$-409]* \"-\"_ ;_-@_ "));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_UnitedStates_Dollar.getId(), 1,"_-[$$-409]* #,##0.00_ ;_-[$$-409]* \\-#,##0.00\\ ;_-[$$-409]* \"-\"??_ ;_-@_ "));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Euro.getId(), 0,"_-[$€-2]\\ * #,##0_-;\\-[$€-2]\\ * #,##0_-;_-[$€-2]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Euro.getId(), 1,"_-[$€-2]\\ * #,##0.00_-;\\-[$€-2]\\ * #,##0.00_-;_-[$€-2]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Euro_Alt.getId(), 0, "_-* #,##0\\ [$€-1]_-;\\-* #,##0\\ [$€-1]_-;_-* \"-\"\\ [$€-1]_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Euro_Alt.getId(), 1,"_-* #,##0.00\\ [$€-1]_-;\\-* #,##0.00\\ [$€-1]_-;_-* \"-\"??\\ [$€-1]_-;_-@_-"));
            // The China_Yuan and SouthAfrica_Rand rows start every section with "_ " instead of
            // "_-", and their negative section puts the minus after the symbol.
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_China_Yuan.getId(), 0,"_ [$￥-804]* #,##0_ ;_ [$￥-804]* \\-#,##0_ ;_ [$￥-804]* \"-\"??_ ;_ @_ "));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_China_Yuan.getId(), 1,"_ [$￥-804]* #,##0.00_ ;_ [$￥-804]* \\-#,##0.00_ ;_ [$￥-804]* \"-\"??_ ;_ @_ "));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Singapore_Dollar.getId(),0,"_-[$$-1004]* #,##0_ ;_-[$$-1004]* \\-#,##0\\ ;_-[$$-1004]* \"-\"_ ;_-@_ "));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Singapore_Dollar.getId(), 1,"_-[$$-1004]* #,##0.00_ ;_-[$$-1004]* \\-#,##0.00\\ ;_-[$$-1004]* \"-\"??_ ;_-@_ "));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Japan_Yen.getId(),0,"_-[$¥-411]* #,##0_-;\\-[$¥-411]* #,##0_-;_-[$¥-411]* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Japan_Yen.getId(), 1,"_-[$¥-411]* #,##0.00_-;\\-[$¥-411]* #,##0.00_-;_-[$¥-411]* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Australia_Dollar.getId(), 0,"_-[$$-C09]* #,##0_-;\\-[$$-C09]* #,##0_-;_-[$$-C09]* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Australia_Dollar.getId(), 1,"_-[$$-C09]* #,##0.00_-;\\-[$$-C09]* #,##0.00_-;_-[$$-C09]* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_NewZealand_Dollar.getId(), 0,"_-[$$-1409]* #,##0_-;\\-[$$-1409]* #,##0_-;_-[$$-1409]* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_NewZealand_Dollar.getId(), 1,"_-[$$-1409]* #,##0.00_-;\\-[$$-1409]* #,##0.00_-;_-[$$-1409]* \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(), 0,"_ [$R-1C09]\\ * #,##0_ ;_ [$R-1C09]\\ * \\-#,##0_ ;_ [$R-1C09]\\ * \"-\"??_ ;_ @_ "));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_SouthAfrica_Rand.getId(), 1,"_ [$R-1C09]\\ * #,##0.00_ ;_ [$R-1C09]\\ * \\-#,##0.00_ ;_ [$R-1C09]\\ * \"-\"??_ ;_ @_ "));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(), 0,"_-[$GBP]\\ * #,##0_-;\\-[$GBP]\\ * #,##0_-;_-[$GBP]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_UnitedKingdom_Pound_Name.getId(), 1,"_-[$GBP]\\ * #,##0.00_-;\\-[$GBP]\\ * #,##0.00_-;_-[$GBP]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(), 0,"_-[$USD]\\ * #,##0_-;\\-[$USD]\\ * #,##0_-;_-[$USD]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_UnitedStates_Dollar_Name.getId(), 1,"_-[$USD]\\ * #,##0.00_-;\\-[$USD]\\ * #,##0.00_-;_-[$USD]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Euro_Name.getId(), 0,"_-[$EUR]\\ * #,##0_-;\\-[$EUR]\\ * #,##0_-;_-[$EUR]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Euro_Name.getId(), 1,"_-[$EUR]\\ * #,##0.00_-;\\-[$EUR]\\ * #,##0.00_-;_-[$EUR]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(), 0,"_-[$CAD]\\ * #,##0_-;\\-[$CAD]\\ * #,##0_-;_-[$CAD]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Canada_Dollar_Name.getId(), 1,"_-[$CAD]\\ * #,##0.00_-;\\-[$CAD]\\ * #,##0.00_-;_-[$CAD]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_China_Yuan_Name.getId(), 0,"_-[$CNY]\\ * #,##0_-;\\-[$CNY]\\ * #,##0_-;_-[$CNY]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_China_Yuan_Name.getId(), 1,"_-[$CNY]\\ * #,##0.00_-;\\-[$CNY]\\ * #,##0.00_-;_-[$CNY]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(), 0,"_-[$SGD]\\ * #,##0_-;\\-[$SGD]\\ * #,##0_-;_-[$SGD]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Singapore_Dollar_Name.getId(), 1,"_-[$SGD]\\ * #,##0.00_-;\\-[$SGD]\\ * #,##0.00_-;_-[$SGD]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Japan_Yen_Name.getId(), 0,"_-[$JPY]\\ * #,##0_-;\\-[$JPY]\\ * #,##0_-;_-[$JPY]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Japan_Yen_Name.getId(), 1,"_-[$JPY]\\ * #,##0.00_-;\\-[$JPY]\\ * #,##0.00_-;_-[$JPY]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(), 0,"_-[$AUD]\\ * #,##0_-;\\-[$AUD]\\ * #,##0_-;_-[$AUD]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_Australia_Dollar_Name.getId(), 1,"_-[$AUD]\\ * #,##0.00_-;\\-[$AUD]\\ * #,##0.00_-;_-[$AUD]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(), 0,"_-[$NZD]\\ * #,##0_-;\\-[$NZD]\\ * #,##0_-;_-[$NZD]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_NewZealand_Dollar_Name.getId(), 1,"_-[$NZD]\\ * #,##0.00_-;\\-[$NZD]\\ * #,##0.00_-;_-[$NZD]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(), 0,"_-[$ZAR]\\ * #,##0_-;\\-[$ZAR]\\ * #,##0_-;_-[$ZAR]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_SouthAfrica_Rand_Name.getId(), 1,"_-[$ZAR]\\ * #,##0.00_-;\\-[$ZAR]\\ * #,##0.00_-;_-[$ZAR]\\ * \"-\"??_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_India_Rupee_Name.getId(), 0,"_-[$INR]\\ * #,##0_-;\\-[$INR]\\ * #,##0_-;_-[$INR]\\ * \"-\"_-;_-@_-"));
            this.listAccountingFormatData.add(getFormatData(FMCategory.FMCategory_Accounting, FMCurrency.FMCurrency_India_Rupee_Name.getId(), 1,"_-[$INR]\\ * #,##0.00_-;\\-[$INR]\\ * #,##0.00_-;_-[$INR]\\ * \"-\"??_-;_-@_-"));
        }
    }

    /**
     * Date rows keyed by FMCountry id, with indexSub2 counting 0, 1, 2 ... inside each country,
     * with no gaps and in insertion order. insertDateDataForUI depends on this. The country groups
     * are added in a fixed order, which becomes the key order of the UI map.
     */
    private void prepareDateFormatData() {
        if (this.listDateFormatData == null) {
            this.listDateFormatData = new ArrayList<>();
            // A trailing ;@ adds a text section, so a text cell keeps its text. The label builder
            // removes this section, so m/dd/yy;@ is shown as m/dd/yy.
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Canada.getId(), 0, "m/dd/yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Canada.getId(), 1,"[$-1009]mmmm\\ d\\,\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Canada.getId(), 2,"[$-1009]d\\-mmm\\-yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_UnitedKingdom.getId(), 0,"d\\.m\\.yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_UnitedKingdom.getId(), 1,"[$-809]dd\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date,  FMCountry.FMCountry_UnitedKingdom.getId(), 2,"[$-809]d\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date,  FMCountry.FMCountry_UnitedStates.getId(), 0,"[$-409]mmmm\\ d\\,\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_UnitedStates.getId(), 1,"[$-409]m/d/yy\\ h:mm\\ AM/PM;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_UnitedStates.getId(), 2,"m/d/yy\\ h:mm;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_UnitedStates.getId(), 3, "m/d/yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_UnitedStates.getId(), 4, "[$-409]d\\-mmm\\-yyyy;@"));
            // ISO rows include compact forms such as yyyymmdd. In yyyymmdd"T"hhmmss, the quoted T
            // is a literal character between the date and time parts.
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_ISO.getId(), 0, "yyyymmdd;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_ISO.getId(), 1, "yymmdd;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_ISO.getId(), 2, "yyyy\\-mm;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_ISO.getId(), 3, "yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_ISO.getId(), 4, "yyyy\\-mm\\-dd\\ hh:mm:ss;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_ISO.getId(), 5, "yyyymmdd\"T\"hhmmss;@"));
            // The Local rows have no ;@ section. insertDateTimeDataForUI does not build their
            // labels from the code; it takes each label from a string resource chosen by
            // indexSub2.
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Local.getId(), 0,"dd/mm/yyyy hh:mm"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Local.getId(), 1,"dd/mm/yyyy"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Local.getId(), 2,"[$-F800]dddd\\,\\ mmmm\\ dd\\,\\ yyyy"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Australia.getId(), 0,"[$-C09]dd\\-mmm\\-yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Australia.getId(), 1,"[$-C09]dd\\-mmmm\\-yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Australia.getId(), 2,"[$-C09]dddd\\,\\ d\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Australia.getId(), 3,"[$-C09]d\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_NewZealand.getId(), 0,"d\\.mm\\.yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_NewZealand.getId(), 1,"[$-1409]dddd\\,\\ d\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_NewZealand.getId(), 2,"[$-1409]d\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Singapore.getId(), 0,"[$-1004]dddd\\,\\ d\\ mmmm\\,\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Singapore.getId(), 1,"[$-1004]d\\ mmmm\\,\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Singapore.getId(), 2,"[$-1004]dddd\\ yyyy\\ mm\\ dd;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Singapore.getId(), 3,"yyyy\\ mm\\ dd;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_SouthAfrica.getId(), 0,"[$-1C09]dd\\ mmmm\\ yyyy;@"));
            // Korea rows wrap non-Latin characters and separators such as "-" and "/" in double
            // quotes so they print literally. The label builder removes the quotes, so
            // yy"-"m"-"d;@ is shown as yy-m-d.
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 0,"yyyy\"년\"\\ m\"월\"\\ d\"일\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 1,"yy\"年\"\\ m\"月\"\\ d\"日\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 2,"yyyy\"년\"\\ m\"월\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 3,"m\"월\"\\ d\"일\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 4,"yy\"-\"m\"-\"d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 5,"yy\"-\"m\"-\"d\\ h:mm;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 6,"[$-412]yy\"-\"m\"-\"d\\ AM/PM\\ h:mm;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 7,"[$-409]yy\"-\"m\"-\"d\\ h:mm\\ AM/PM;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 8,"yy\"/\"m\"/\"d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 9,"yyyy\"-\"m\"-\"d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 10,"yyyy\"/\"m\"/\"d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 11,"m\"/\"d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 12,"m\"/\"d\"/\"yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 13,"mm\"/\"dd\"/\"yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 14,"[$-409]d\"-\"mmm;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 15,"[$-409]d\"-\"mmm\"-\"yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 16,"[$-409]mmm\"-\"yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Korea.getId(), 17,"[$-409]mmmm\"-\"yy;@"));
            // India rows use longer bracket codes, such as [$-4010000], that are kept as written.
            // The label builder removes the whole bracket, so the first two rows are shown as
            // d/m/yy and d/m/yyyy.
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 0,"[$-4010000]d/m/yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 1,"[$-4010000]d/m/yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 2,"[$-4010439]d/m/yyyy\\ h:mm\\ AM/PM;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 3,"[$-4010409]d/m/yyyy\\ h:mm\\ AM/PM;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 4,"[$-1010000]d/m/yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 5,"[$-1010000]d/m/yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 6,"[$-1010439]d/m/yyyy\\ h:mm\\ AM/PM;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 7,"[$-1010409]d/m/yyyy\\ h:mm\\ AM/PM;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 8,"[$-1010439]d\\ mmm\\ yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 9,"[$-1010439]d\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 10,"[$-4010439]d\\ mmm\\ yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_India.getId(), 11,"[$-4010439]d\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date,  FMCountry.FMCountry_India.getId(), 12,"[$-1010409]d\\ mmm\\ yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date,  FMCountry.FMCountry_India.getId(), 13,"[$-1010409]d\\ mmmm\\ yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Japan.getId(), 0,"[$-411]ge\\.m\\.d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Japan.getId(), 1,"[$-411]ggge\"年\"m\"月\"d\"日\";@"));
            // [DBNum1] is a bracket without a dollar sign, so the label builder keeps it.
            // [DBNum1][$-804]yyyy"年"m"月"d"日";@ is shown as [DBNum1]yyyy年m月d日.
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_China.getId(), 0,"[DBNum1][$-804]yyyy\"年\"m\"月\"d\"日\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_China.getId(), 1,"[DBNum1][$-804]yyyy\"年\"m\"月\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_China.getId(), 2,"[DBNum1][$-804]m\"月\"d\"日\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_China.getId(), 3,"[$-804]aaaa;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_China.getId(), 4,"[$-804]aaa;@"));
            // Others has 27 rows, indices 0 to 26, which is the longest country group in this
            // table. Several of its codes also appear as text under other countries, but with
            // different quoting or brackets, so the exact-string match in getFormatInfo keeps them
            // apart.
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 0,"dd/mm/yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 1, "dd/mm/yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 2, "d/m/yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 3,"yyyy\\-mm\\-dd;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 4,"yy\\-mm\\-dd;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 5, "m/d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 6, "m/d/yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 7, "mm/dd/yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 8, "[$-409]d\\-mmm;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 9, "[$-409]d\\-mmm\\-yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 10, "[$-409]dd\\-mmm\\-yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 11, "[$-409]mmm\\-yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 12, "[$-409]mmmm\\-yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 13,"[$-409]mmmmm;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 14,"[$-409]mmmmm\\-yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 15,"d/mm/yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 16, "d/mm/yy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 17, "d/m/yyyy;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 18, "yy/mm/dd;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 19, "yyyy/mm/dd;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 20, "yy/m/d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 21, "yyyy/m/d;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 22,"yyyy\"年\"m\"月\"d\"日\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 23,"yyyy\"年\"m\"月\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 24,"m\"月\"d\"日\";@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 25,"[$-409]yyyy/m/d\\ h:mm\\ AM/PM;@"));
            this.listDateFormatData.add(getFormatData(FMCategory.FMCategory_Date, FMCountry.FMCountry_Others.getId(), 26,"yyyy/m/d\\ h:mm;@"));
        }
    }

    /**
     * Time rows keyed by FMCountryTime id, again numbered 0, 1, 2 ... without gaps inside each
     * country. Some countries have no date rows, and some Korea rows include a date part.
     */
    private void prepareTimeFormatData() {
        if (this.listTimeFormatData == null) {
            this.listTimeFormatData = new ArrayList<>();

            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_UnitedStates.getId(), 0,"mm:ss.0;@"));
            // [h] in brackets is an elapsed-hours token, not a locale tag. The label builder skips
            // only brackets that start with [$, so this entry is shown as [h]:mm:ss.
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_UnitedStates.getId(), 1,"[h]:mm:ss;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_NewZealand.getId(), 0,"[$-1409]h:mm:ss\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_NewZealand.getId(), 1,"[$-1409]hh:mm:ss\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Singapore.getId(), 0,"[$-409]AM/PM\\ h:mm:ss;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Singapore.getId(), 1,"[$-409]AM/PM\\ hh:mm:ss;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 0,"[$-412]AM/PM\\ h:mm;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 1,"[$-412]AM/PM\\ h:mm:ss;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 2,"yyyy\"-\"m\"-\"d\\ h:mm;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 3,"[$-412]yyyy\"-\"m\"-\"d\\ AM/PM\\ h:mm;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 4,"[$-409]yyyy\"-\"m\"-\"d\\ h:mm\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 5,"h\"시\"\\ mm\"분\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 6,"h\"시\"\\ mm\"분\"\\ ss\"초\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 7,"[$-412]AM/PM\\ h\"시\"\\ mm\"분\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Korea.getId(), 8,"[$-412]AM/PM\\ h\"시\"\\ mm\"분\"\\ ss\"초\";@"));
            // Like the India date rows, these use long bracket codes, such as [$-1000000], that
            // are kept as written. Their labels come out as plain h:mm, h:mm AM/PM and so on, so
            // several India rows show identical labels.
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_India.getId(), 0,"[$-1000000]h:mm;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_India.getId(), 1,"[$-4000000]h:mm;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_India.getId(), 2,"[$-1000439]h:mm\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_India.getId(), 3,"[$-4000439]h:mm\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_India.getId(), 4,"[$-1000409]h:mm\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_India.getId(), 5,"[$-1000439]h:mm:ss\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_India.getId(), 6,"[$-4000439]h:mm:ss\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_India.getId(), 7,"[$-1000409]h:mm:ss\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Japan.getId(), 0,"h\"時\"mm\"分\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Japan.getId(), 1,"h\"時\"mm\"分\"ss\"秒\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_China.getId(), 0,"h\"时\"mm\"分\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_China.getId(), 1,"h\"时\"mm\"分\"ss\"秒\";@"));
            // China rows 2, 3 and 5 start with unquoted literal characters separated by a slash.
            // The label builder copies these through unchanged, because it removes only quotes,
            // backslashes and the two kinds of skipped section.
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_China.getId(), 2,"上午/下午h\"时\"mm\"分\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_China.getId(), 3,"上午/下午h\"时\"mm\"分\"ss\"秒\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_China.getId(), 4,"[DBNum1][$-804]h\"时\"mm\"分\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_China.getId(), 5,"[DBNum1][$-804]上午/下午h\"时\"mm\"分\";@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_ISO.getId(), 0, "hhmmss;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_ISO.getId(), 1, "hh:mm;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_ISO.getId(), 2,"hhmm;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_ISO.getId(), 3,"hh;@"));
            // This is the only Local time row, and it has no ;@ section. Its label comes from a
            // string resource, not from this code.
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Local.getId(), 0,"[$-F400]h:mm:ss\\ AM/PM"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Others.getId(), 0,"[$-409]h:mm:ss\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Others.getId(), 1,"[$-409]hh:mm:ss\\ AM/PM;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Others.getId(), 2,"hh:mm:ss;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Others.getId(), 3,"h:mm:ss;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Others.getId(), 4,"h:mm;@"));
            this.listTimeFormatData.add(getFormatData(FMCategory.FMCategory_Time, FMCountryTime.FMCountry_Others.getId(), 5,"[$-409]h:mm\\ AM/PM;@"));

        }
    }

    /**
     * Finds the table entry whose format string equals the given one, ignoring case, within the
     * table for its category. For example, a stored "0.00%" with the percentage category returns
     * the entry with indexSub1 2, and "0.00%" stored under the number category returns null. A
     * null category throws NullPointerException in the switch, and a null format throws when
     * equalsIgnoreCase is called on it.
     */
    public CellFormatInfo getFormatInfo(CellBaseFormatInfo cellBaseFormatInfo) {
        CellFormatInfo cellFormatInfo = null;
        List<CellFormatInfo> list = null;
        FMCategory fmCategory = cellBaseFormatInfo.getFmCategory();

        // Choosing the list by category keeps codes that occur in several tables from being mixed
        // up. The result depends on the stored category as well as on the format text.
        switch (fmCategory)  {
            case FMCategory_Number:
                list = listNumberFormatData;
                break;
            case FMCategory_Fraction:
                list = listFractionFormatData;
                break;
            case FMCategory_Percentage:
                list = listPercentageFormatData;
                break;
            case FMCategory_Scientific:
                list = listScientificFormatData;
                break;
            case FMCategory_Currency:
                list = listCurrencyFormatData;
                break;
            case FMCategory_Accounting:
                list = listAccountingFormatData;
                break;
            case FMCategory_Date:
                list = listDateFormatData;
                break;
            case FMCategory_Time:
                list = listTimeFormatData;
                break;
            // Any category without a case here leaves list null, so the method returns null
            // without scanning. This is the result for text or general formats that have no table.
            default:
                break;
        }


        // The size check makes an empty table return null in the same way as a missing one.
        if (list != null && list.size() > 0) {
            for (CellFormatInfo data: list) {
                // equalsIgnoreCase ignores letter case only. "[RED]" matches "[Red]" and "am/pm"
                // matches "AM/PM", but any difference in spaces, quotes or backslashes gives no
                // match and a null result.
                if (cellBaseFormatInfo.getFormat().equalsIgnoreCase(data.getFormat())) {
                    cellFormatInfo = data;
                    break;
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * Looks up the number entry for a (negative style, decimals, separator) choice. For example,
     * (3, 2, 1) returns #,##0.00_ ;[Red]\-#,##0.00\  at runtime. A combination outside the table,
     * such as 11 decimals, returns null.
     */
    public CellFormatInfo getNumberFormatDataBasedOnSelection(int indexSub1, int indexSub2, int indexSub3) {
        CellFormatInfo cellFormatInfo = null;

        // Any -1 argument returns null before the loop runs, so -1 means nothing is selected and
        // can never match an entry.
        if (indexSub1 > -1 && indexSub2 > -1 && indexSub3 > -1) {
            // The nested condition below is the same as requiring all three indices to match. Each
            // (sub1, sub2, sub3) triple occurs only once in the number table, so stopping at the
            // first match loses nothing.
            for (CellFormatInfo data: this.listNumberFormatData) {
                if (data.getIndexSub1() == indexSub1 &&
                        data.getIndexSub2() == indexSub2) {
                    if (data.getIndexSub3() == indexSub3) {
                        cellFormatInfo = data;
                        break;
                    }
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * Index 0 to 8 maps directly to the nine fraction codes. For example, 5 returns #\ ?/8. Any
     * value of 9 or more, or -1, returns null.
     */
    public CellFormatInfo getFractionFormatDataBasedOnSelection(int indexSub1) {
        CellFormatInfo cellFormatInfo = null;

        if (indexSub1 > -1) {
            for (CellFormatInfo data: this.listFractionFormatData) {
                if (data.getIndexSub1() == indexSub1) {
                    cellFormatInfo = data;
                    break;
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * indexSub1 is the number of decimal places, so 0 to 10 return 0% through 0.0000000000%.
     * Anything else returns null.
     */
    public CellFormatInfo getPercentageFormatDataBasedOnSelection(int indexSub1) {
        CellFormatInfo cellFormatInfo = null;

        if (indexSub1 > -1) {
            for (CellFormatInfo data: this.listPercentageFormatData) {
                if (data.getIndexSub1() == indexSub1) {
                    cellFormatInfo = data;
                    break;
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * Works the same way as the percentage lookup, over the scientific table. For example, 4
     * returns 0.0000E+00.
     */
    public CellFormatInfo getScientificFormatDataBasedOnSelection(int indexSub1) {
        CellFormatInfo cellFormatInfo = null;

        if (indexSub1 > -1) {
            for (CellFormatInfo data: this.listScientificFormatData) {
                if (data.getIndexSub1() == indexSub1) {
                    cellFormatInfo = data;
                    break;
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * The first argument is an FMCurrency id, not a position in the list. For example, the
     * Euro_Name id with (1, 0) returns [$EUR]\ #,##0;[Red][$EUR]\ #,##0. An id with no rows
     * returns null.
     */
    public CellFormatInfo getCurrencyFormatDataBasedOnSelection(int indexSub1, int indexSub2, int indexSub3) {
        CellFormatInfo cellFormatInfo = null;

        if (indexSub1 > -1 && indexSub2 > -1 && indexSub3 > -1) {
            for (CellFormatInfo data: this.listCurrencyFormatData) {
                if (data.getIndexSub1() == indexSub1 &&
                        data.getIndexSub2() == indexSub2) {
                    if (data.getIndexSub3() == indexSub3) {
                        cellFormatInfo = data;
                        break;
                    }
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * Matches only currency id and decimals (0 or 1). Accounting rows store -1 as indexSub3, so a
     * three-index search could never match them.
     */
    public CellFormatInfo getAccountingFormatDataBasedOnSelection(int indexSub1, int indexSub2) {
        CellFormatInfo cellFormatInfo = null;

        if (indexSub1 > -1 && indexSub2 > -1) {
            for (CellFormatInfo data: this.listAccountingFormatData) {
                if (data.getIndexSub1() == indexSub1 &&
                        data.getIndexSub2() == indexSub2) {
                    cellFormatInfo = data;
                    break;
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * Takes (FMCountry id, position in that country). Because positions count from 0 in insertion
     * order, the position of a label in insertDateDataForUI's list for a country can be passed
     * straight in as the second argument.
     */
    public CellFormatInfo getDateFormatDataBasedOnSelection(int indexSub1, int indexSub2) {
        CellFormatInfo cellFormatInfo = null;

        if (indexSub1 > -1 && indexSub2 > -1) {
            for (CellFormatInfo data: this.listDateFormatData) {
                if (data.getIndexSub1() == indexSub1 &&
                        data.getIndexSub2() == indexSub2) {
                    cellFormatInfo = data;
                    break;
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * The same pairing with FMCountryTime ids. The labels from insertTimeDataForUI line up with
     * these positions in the same way.
     */
    public CellFormatInfo getTimeFormatDataBasedOnSelection(int indexSub1, int indexSub2) {
        CellFormatInfo cellFormatInfo = null;

        if (indexSub1 > -1 && indexSub2 > -1) {
            for (CellFormatInfo data: this.listTimeFormatData) {
                if (data.getIndexSub1() == indexSub1 &&
                        data.getIndexSub2() == indexSub2) {
                    cellFormatInfo = data;
                    break;
                }
            }
        }
        return cellFormatInfo;
    }

    /**
     * Appends one label for each table entry to the list stored under that entry's country id,
     * creating the list the first time an id appears. LinkedHashMap keeps keys in first-seen
     * order, so countries appear in table order. Inside each list, a label's position equals
     * indexSub2 only when the key had no earlier labels, so callers should pass an empty map and
     * use a separate map for dates and for times.
     */
    private void insertDateTimeDataForUI(Context context, LinkedHashMap<Integer, ArrayList<String>> map, FMCategory fmCategory, List<CellFormatInfo> listCellFormatInfo) {
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        if (listCellFormatInfo != null) {
            ArrayList<String> list;
            for (CellFormatInfo data : listCellFormatInfo) {
                // Entries from one country do not need to be adjacent for this to work, because
                // each label is appended to the list already stored for that id. The tables above
                // keep each country's rows together anyway.
                if (map.containsKey(data.getIndexSub1())) {
                    list = map.get(data.getIndexSub1());
                } else {
                    list = new ArrayList<>();
                    map.put(data.getIndexSub1(), list);
                }
                String strLabel;
                // The category check is needed because FMCountry and FMCountryTime are different
                // enums. Without it, a time row whose id happened to equal the date Local id would
                // be given date resource labels.
                if (data.getIndexSub1() == FMCountry.FMCountry_Local.getId() &&
                        fmCategory == FMCategory.FMCategory_Date) {
                    // Only positions 0, 1 and 2 have resource labels. Any other Local date
                    // position gets an empty label, which still takes up its slot so later
                    // positions stay aligned.
                    if (data.getIndexSub2() == 0) {
                        strLabel = context.getString(R.string.swrx_str_cell_format_date_time_format); // dd/mm/yyyy hh:mm
                    } else if (data.getIndexSub2() == 1) {
                        strLabel = context.getString(R.string.swrx_str_cell_format_date_format); // dd/mm/yyyy
                    } else if (data.getIndexSub2() == 2) {
                        strLabel = context.getString(R.string.swrx_str_cell_format_long_date_format); // long date, dddd, mmmm dd, yyyy
                    } else {
                        strLabel = "";
                    }
                } else if (data.getIndexSub1() == FMCountryTime.FMCountry_Local.getId() &&
                        fmCategory == FMCategory.FMCategory_Time) {
                    // Only position 0 has a resource label here. Any other Local time position
                    // gets an empty string.
                    strLabel = (data.getIndexSub2() == 0) ? context.getString(R.string.swrx_number_format_time) : "";
                } else {
                    // Label is the format without quotes, backslashes, [$...] locale tags and the ";@" text section
                    String strFormat = data.getFormat();
                    boolean bSkip = false;
                    char previousChar;
                    char nextChar;
                    StringBuffer sb = new StringBuffer();
                    // The index moves forward inside the body, not in the for header, so the loop
                    // reads each character once and looks one character ahead. For example,
                    // [$-409]mmmm\ d\,\ yyyy;@ becomes "mmmm d, yyyy".
                    for (int i = 0; i < strFormat.length(); ) {
                        // previousChar is the character being decided on now, and nextChar is only
                        // a look-ahead used to spot the start of "[$" or ";@".
                        previousChar = strFormat.charAt(i++);
                        if (i < strFormat.length()) {
                            nextChar = strFormat.charAt(i);
                        } else {
                            // At the end of the string, the look-ahead is the NUL character. A
                            // trailing '[' or ';' therefore never starts a skip, and is copied
                            // like any other character.
                            nextChar = (char)0;
                        }
                        // Skipping starts on the opening character of a pair and includes it, so
                        // neither '[' nor ';' reaches the label. Skipping ends on the first ']' or
                        // '@' that follows, and that character is dropped as well.
                        if ((previousChar == '[' && nextChar == '$') ||
                                (previousChar == ';' && nextChar == '@')) {
                            bSkip = true;
                        }else if (previousChar == '"' || previousChar == '\\') {
                            // Quotes and backslashes are dropped even while skipping is on, and
                            // since this continue skips the check below, they can never end a
                            // skip. An escaped backslash (\\) is lost completely, because both
                            // characters are dropped.
                            continue;
                        }

                        // Characters inside a skipped section are never copied, and that includes
                        // the closing ']' or '@' that turns skipping off.
                        if (bSkip == false) {
                            sb.append(previousChar);
                        }
                        // This check runs after the append, so the closing character is still left
                        // out. Characters after it, such as the "]yyyy" part of a bracket followed
                        // by digits, are copied again from the next step on.
                        if (bSkip && (previousChar == ']' || previousChar == '@')) {
                            bSkip = false;
                        }
                    }
                    // For example, yyyy\-mm\-dd\ hh:mm:ss;@ becomes "yyyy-mm-dd hh:mm:ss".
                    // [$-1409]h:mm:ss\ AM/PM;@ becomes "h:mm:ss AM/PM".
                    strLabel = sb.toString();
                }
                Log.d("SecureWRX", "[CellFormatManager][insertDateDataForUI] LocaleCountry: " + data.getIndexSub1() + "  strLabel: " + strLabel);
                // Exactly one label is added for each table entry, even when it is empty. This
                // one-to-one match keeps list positions aligned with indexSub2 for the selection
                // lookups.
                list.add(strLabel);
            }
        }
    }

    /**
     * Fills the caller's map with date labels, one list for each FMCountry id. A label at position
     * p under id c corresponds to getDateFormatDataBasedOnSelection(c, p) when the map was empty
     * beforehand.
     */
    public void insertDateDataForUI(Context context, LinkedHashMap<Integer, ArrayList<String>> map) {
        insertDateTimeDataForUI(context, map, FMCategory.FMCategory_Date, listDateFormatData);
    }

    /**
     * Fills the caller's map with time labels keyed by FMCountryTime id. Passing the same map
     * already used for dates would add these labels to any list whose id is the same.
     */
    public void insertTimeDataForUI(Context context, LinkedHashMap<Integer, ArrayList<String>> map) {
        insertDateTimeDataForUI(context, map, FMCategory.FMCategory_Time, listTimeFormatData);
    }

}
