package com.tordabex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the shop writes them ("yyyy-MM-dd", the time of day left out) and as the forms show
 * them. A date of 0 is no date: it shows as an empty text, and an empty or unreadable text (the
 * shop's "0000-00-00" among them) reads as 0.
 */
public final class DateFormatter {

    private static final String PATTERN = "yyyy-MM-dd";

    private DateFormatter() {
    }

    public static long parseDate(String date) {
        if (date == null || date.isEmpty() || date.startsWith("0000")) {
            return 0;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatDate(long date) {
        return date == 0 ? "" : new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    /** The date written the way the forms show it, e.g. "2026-3-5" becomes "2026-03-05". */
    public static String format(String date) {
        return formatDate(parseDate(date));
    }

    /** The date as a calendar, today for no date. */
    public static Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        long time = parseDate(date);
        if (time != 0) {
            calendar.setTimeInMillis(time);
        }
        return calendar;
    }
}
