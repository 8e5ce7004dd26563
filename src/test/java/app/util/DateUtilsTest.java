/*
 * Checks DateUtils against fixed instants with the default time zone forced to UTC before each
 * test and put back after it, so the expected texts hold on any machine. Formatting, parsing of a
 * picked deadline and the refresh-age check each get one test.
 */
package app.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The date rules of lots and orders: the server's seconds shown as days and times, the deadline a
 * seller picks parsed back, and the refresh age of the account page.
 */
public class DateUtilsTest {

    /**
     * The default zone found before each test, put back after it so other tests in the same JVM
     * keep theirs.
     */
    private TimeZone saved;

    @Before
    public void utc() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void formatsServerTimesOfLotsAndOrders() {
        // a lot's bid end in seconds, an order's trading deadline in milliseconds
        assertEquals("2024-03-09", DateUtils.formatDate(1709942400));
        // The seconds of the line above times 1000, plus 47100000 ms, which is 13 h 5 min (13 ×
        // 3600000 + 5 × 60000), so in UTC the time shows 13:05; the next line reaches the same
        // instant as one Date.
        assertEquals("2024-03-09 13:05", DateUtils.format(1709942400000L + 47100000L, "yyyy-MM-dd HH:mm"));
        assertEquals("2024-03-09 13:05", DateUtils.formatTime(new Date(1709989500000L)));
        // a deadline at the epoch is "no deadline": its text is the all_start_time one
        assertEquals("1970-01-01", DateUtils.formatDeadline(new Date(0)));
        // a broken pattern gives an empty text, which callers test for
        assertEquals("", DateUtils.format(0, "yyyy-MM-dd q"));
    }

    @Test
    public void parsesThePickedDeadlineWithOrWithoutPadding() {
        // A one-digit month and day must parse to the same midnight, in milliseconds, as the
        // padded form.
        assertEquals(1709942400000L, DateUtils.parseDate("2024-3-9"));
        assertEquals(1709942400000L, DateUtils.parseDate("2024-03-09"));
        // Out-of-range fields must give 0, like unparseable text and null, rather than a
        // rolled-over date.
        assertEquals(0L, DateUtils.parseDate("2024-13-40"));
        assertEquals(0L, DateUtils.parseDate("soon"));
        assertEquals(0L, DateUtils.parseDate(null));
    }

    @Test
    public void refreshIsDueWhenNeverDoneOrOlderThanTheMinutes() {
        long now = System.currentTimeMillis();
        assertTrue(DateUtils.isExpired(null, 3));
        assertFalse(DateUtils.isExpired(new Date(now - 60000L), 3));
        assertTrue(DateUtils.isExpired(new Date(now - 4 * 60000L), 3));
    }
}
