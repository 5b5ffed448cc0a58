package com.valrofen.tgv.lib.locale;

/**
 * Engine locale settings. Each setter passes its values to native code and returns true only when
 * that code returns 1.
 */
public final class TGVLocale
{
    private static TGVLocale instance = null;

    /**
     * Constructs a new {@link TGVLocale}.
     */
    private TGVLocale()
    {
        // housekeeping
    }

    /**
     * @return single instance of {@link TGVLocale}
     */
    public static synchronized TGVLocale getInstance()
    {
        // Creation runs under the class lock, so only one instance is ever made.
        if (instance == null)
            instance = new TGVLocale();

        return instance;
    }

    /**
     * Sets locale from an object.
     *
     * @return {@code true} if it could be set, or {@code false} otherwise
     * @param locales locale to be used
     */
    public boolean set(TGVLocaleLocales locales)
    {
        // The locale is passed as an RFC 3066 tag string; locales must not be null.
        return (nativeSet(locales.toRFC3066Format()) == 1);
    }

    /**
     * Sets the date strings of the locale. All values are passed unchanged to the engine.
     *
     * @param moNamesShort short month names
     * @param moNamesLong long month names
     * @param dateFormatStr format string for date elements
     * @param timeFormatStr format string for time elements
     * @param daysOfWeek array of week day names
     * @param moShort array of short month names
     * @param moLong array of long month names
     * @param am strings representing the ante meridiem in times
     * @param pm strings representing the post meridiem in times
     * @return {@code true} if it could be set, or {@code false} otherwise
     */
    public boolean setDateStrings(String moNamesShort, String moNamesLong, String dateFormatStr,
            String timeFormatStr, String[] daysOfWeek, String[] moShort, String[] moLong, String[] am,
            String[] pm)
    {
        // Strings and arrays go to the engine as given; no length or null checks happen on this
        // side.
        return (nativeSetDateStrings(moNamesShort, moNamesLong, dateFormatStr, timeFormatStr,
                daysOfWeek, moShort, moLong, am, pm) == 1);
    }

    /**
     * Sets the locale from an engine specific locale ID.
     *
     * @return {@code true} if it could be set, or {@code false} otherwise
     */
    public boolean setFromLocaleId(int localeId)
    {
        // The ID is passed through without any checking.
        return (nativeSetFromLocaleId(localeId) == 1);
    }

    /**
     * Defines the number separators conventions for the locale.
     *
     * @return {@code true} if it could be set, or {@code false} otherwise
     * @param decSep  decimal separator, cannot be null or empty
     * @param thouSep  thousands separator, can be null
     * @param currencyStr  currency string, can be null
     */
    public boolean setNumberConventions(String decSep, String thouSep, String currencyStr)
    {
        // Null separators are passed on unchanged; the two shorter overloads rely on this.
        return (nativeSetNumberConventions(decSep, thouSep, currencyStr) == 1);
    }

    /**
     * Defines the UTC offset for the locale.
     *
     * @return {@code true} if it could be set, or {@code false} otherwise
     * @param hours hours of difference
     * @param minutes minutes of difference
     */
    public boolean setUtcDifference(int hours, int minutes)
    {
        // Hours and minutes are passed separately and not normalised here, so 90 minutes is not
        // turned into one hour and 30 minutes.
        return (nativeSetUtcDifference(hours, minutes) == 1);
    }

    /**
     * Defines the number separators conventions for the locale.
     *
     * @return {@code true} if is could be set, or {@code false} otherwise
     * @param decSep decimal separator, cannot be null or empty
     * @param thouSep thousands separator, can be null
     */
    public boolean setNumberConventions(String decSep, String thouSep)
    {
        // Same as the three-argument form, with no currency string.
        return (nativeSetNumberConventions(decSep, thouSep, null) == 1);
    }

    /**
     * Defines the number separators conventions for the locale.
     *
     * @return {@code true} if is could be set, or {@code false} otherwise
     * @param decSep decimal separator, cannot be null or empty
     */
    public boolean setNumberConventions(String decSep)
    {
        // Only the decimal separator is set; the thousands separator and the currency are passed
        // as null.
        return (nativeSetNumberConventions(decSep, null, null) == 1);
    }

    /**
     * @see #set(TGVLocaleLocales)
     */
    private native int nativeSet(String locale);

    /**
     * @see #setDateStrings
     */
    private native int nativeSetDateStrings(String moNamesShort, String moNamesLong,
                    String dateFormatStr, String timeFormatStr, String[] daysOfWeek,
                    String[] moShort, String[] moLong, String[] am, String[] pm);

    /**
     * @see #setFromLocaleId(int)
     */
    private native int nativeSetFromLocaleId(int localeID);

    /**
     * @see #setNumberConventions
     */
    private native int nativeSetNumberConventions(String decSep, String thouSep, String currencyStr);

    /**
     * @see #setUtcDifference
     */
    private native int nativeSetUtcDifference(int hours, int minutes);
}
