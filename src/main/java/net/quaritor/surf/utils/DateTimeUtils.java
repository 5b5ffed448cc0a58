/*
 * Defines date pattern and time unit constants, and turns a fractional count of days into a
 * timestamp string that lies that far before the current time.
 */
package net.quaritor.surf.utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public final class DateTimeUtils {

    /**
     * BookmarkUtils.formatDate parses with this pattern and writes output with DATE_PATTERN.
     */
    public static final String DATETIME_PATTERN = "yyyy-MM-dd hh:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String MONTH_DATE_PATTERN = "MMM dd, yyyy";
    public static final String DOT = ".";
    public static final int HOURS_PER_DAY = 24;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int SECONDS_PER_MINUTE = 60;

    private DateTimeUtils() {
    }

    /**
     * Takes the integer part through the decimal string, truncating toward zero: 2.75 gives 2.0
     * and -2.5 gives -2.0. NaN and infinities contain no dot and are returned unchanged.
     */
    public static double integerPart(double number) {
        String[] part;
        String numberString = Double.toString(number);
        if (numberString.contains(DOT)) {
            part = numberString.split(Pattern.quote(DOT));
            if (part != null && part.length > 0 && part[0].length() > 0) {
                return Double.parseDouble(part[0]);
            } else {
                return 0.0;
            }
        }
        return number;
    }

    /**
     * For example, 1.5 gives 1 day, then 0.5 × 24 = 12 hours, with zero minutes and seconds, so
     * the result is now minus 1 day and 12 hours. Only positive parts are subtracted, so a
     * negative input leaves the current time.
     */
    public static String toTimestamp(double dateTimeStamp) {
        double days = integerPart(dateTimeStamp);
        double remainingDays = (dateTimeStamp - days) * HOURS_PER_DAY;
        double hours = integerPart(remainingDays);
        double remainingHours = (remainingDays - hours) * MINUTES_PER_HOUR;
        double minutes = integerPart(remainingHours);
        double remainingMinutes = (remainingHours - minutes) * SECONDS_PER_MINUTE;
        double seconds = integerPart(remainingMinutes);
        Calendar calendar = Calendar.getInstance();
        if (days > 0) {
            calendar.add(Calendar.DATE, (0 - (int) days));
        }
        if (hours > 0) {
            calendar.add(Calendar.HOUR, (0 - (int) hours));
        }
        if (minutes > 0) {
            calendar.add(Calendar.MINUTE, (0 - (int) minutes));
        }
        if (seconds > 0) {
            calendar.add(Calendar.SECOND, (0 - (int) seconds));
        }
        Date date = calendar.getTime();
        Timestamp timestamp = new Timestamp(date.getTime());
        return timestamp.toString();
    }
}
