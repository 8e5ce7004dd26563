/*
 * Formats epoch times and Dates into fixed display patterns, and parses day text back into
 * milliseconds. All formatting goes through format, in the device's default time zone and locale.
 * isExpired measures a stored time against the current clock. parseDate reads the day form that
 * formatDate writes, returning milliseconds instead of seconds.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing of lots, orders, messages and finance records. The plain
 * "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss" and "yyyy/MM/dd" forms are in app.nav.AppUtils.
 */
public class DateUtils {

    /** Formats epoch milliseconds with the pattern; "" when the pattern is invalid. */
    public static String format(long millis, String pattern) {
        try {
            // Each call makes a new formatter, because SimpleDateFormat holds mutable state and is
            // not safe to share across threads.
            return new SimpleDateFormat(pattern).format(new Date(millis));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Seconds since the epoch as "yyyy-MM-dd". */
    public static String formatDate(int seconds) {
        // The long multiply avoids int overflow: 1700000000 seconds times 1000 exceeds the int
        // range, but with 1000L it gives 1700000000000 ms.
        return format(seconds * 1000L, "yyyy-MM-dd");
    }

    /** Message and order times: "yyyy-MM-dd HH:mm". */
    public static String formatTime(Date date) {
        // Here and in the Date methods below, a null date throws NullPointerException.
        return format(date.getTime(), "yyyy-MM-dd HH:mm");
    }

    /**
     * The deadline day, "yyyy-MM-dd". A deadline at the epoch means none: its text is the
     * all_start_time string, which callers compare with.
     */
    public static String formatDeadline(Date date) {
        return format(date.getTime(), "yyyy-MM-dd");
    }

    /** When bidding starts: "yyyy-MM-dd HH:mm". */
    public static String formatStartTime(Date date) {
        return format(date.getTime(), "yyyy-MM-dd HH:mm");
    }

    /** When a finance application was made: "yyyy-MM-dd HH:mm". */
    public static String formatApplyTime(Date date) {
        return format(date.getTime(), "yyyy-MM-dd HH:mm");
    }

    /** The day of a repayment plan entry: "yyyy-MM-dd". */
    public static String formatPlanTime(Date date) {
        return format(date.getTime(), "yyyy-MM-dd");
    }

    /** The current time for file names: "yyyyMMdd_HHmmss". */
    public static String getCurrentTimeString() {
        return format(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
    }

    /** True when last is null or at least the given minutes ago. */
    public static boolean isExpired(Date last, int minutes) {
        // With a 5-minute limit the threshold is 300000 ms; a last time exactly 300000 ms ago
        // already counts as expired because of >=.
        return last == null || System.currentTimeMillis() - last.getTime() >= minutes * 60000L;
    }

    /**
     * "yyyy-MM-dd" (month and day may have one digit, e.g. "2024-3-9") to epoch milliseconds of
     * the day's start; 0 when the text is null or not a date.
     */
    public static long parseDate(String text) {
        if (text == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects impossible dates such as "2024-02-30" instead of rolling them
        // into March.
        format.setLenient(false);
        try {
            // The result is the start of that day in the default time zone, so the same text gives
            // different milliseconds in different zones.
            return format.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Nothing is cached here; kept for AppUtils.resetState. */
    public static void reset() {
    }
}
