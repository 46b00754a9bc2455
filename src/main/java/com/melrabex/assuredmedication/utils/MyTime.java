package com.melrabex.assuredmedication.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts and comparisons. */
public final class MyTime {

    private MyTime() {
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** "yyyy-MM-dd", the date text shown and sent for birthdays, measurements and medication dates. */
    public static String getTime_yyyy_MM_dd(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** The current time of day, "HH:mm:ss". */
    public static String getTime_HHmmss() {
        return format(System.currentTimeMillis(), "HH:mm:ss");
    }

    public static Date stringToDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    /** Whether date is after other. */
    public static boolean afterCalendar(Date date, Date other) {
        return date.after(other);
    }

    /** Whether date is still ahead of now. */
    public static boolean belongCalendar(Date date, Date now) {
        return date.after(now);
    }

    /** Whether now lies in [begin, end). */
    public static boolean belongCalendar(Date now, Date begin, Date end) {
        return !now.before(begin) && now.before(end);
    }
}
