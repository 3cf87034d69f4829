/*
 * Tests DMDate parsing, validation, formatting and comparison. It tests DateUtil conversions
 * between int dates, ISO strings and time zones, and the FXT trading zone with its summer offset.
 * It also tests a per-thread date format and SystemClock, whose override time can be set and moved
 * on. The default zone is set to GMT+01:00 for the whole JVM before any test, and every local-time
 * expectation below depends on that one-hour offset.
 */
package com.fenvolio.dm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvolio.dm.DigitalMarketsRuntimeException;
import com.fenvolio.dm.common.DMDate;
import com.fenvolio.dm.util.concurrency.RealTimeClock;
import com.fenvolio.dm.util.time.SystemClock;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dates, the trading time zone and clocks. Runs in a JVM of its own, one hour ahead of GMT.
 */
public class DatesTest {
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @BeforeClass
    public static void oneHourAheadOfGmt() {
        // setDefault changes the zone for the whole JVM, which is why this class needs a JVM of
        // its own.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
    }

    private static void assertInvalid(String text) {
        try {
            new DMDate(text);
            fail(text + " should be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void dmDateParsesValidatesFormatsAndCompares() {
        DMDate leapDay = new DMDate("20240229");
        assertEquals(leapDay, new DMDate("2024-02-29"));
        assertEquals(leapDay, new DMDate((short) 2024, (short) 2, (short) 29));
        assertEquals("20240229", leapDay.getAsString());
        assertEquals("2024-02-29", leapDay.getAsHyphenSeparatedString());
        // Year 987 is padded to four digits as 0987. The pattern is written in capitals, and the
        // lowercase form below is refused with DigitalMarketsRuntimeException.
        assertEquals("02/01/0987", new DMDate((short) 987, (short) 1, (short) 2).getAsString("DD/MM/YYYY"));
        try {
            leapDay.getAsString("mm-dd-yyyy");
            fail();
        } catch (DigitalMarketsRuntimeException expected) {
        }

        // Refused inputs: 2023 is not a leap year, a slash separator, a letter in the month, and a
        // year with no month or day.
        assertInvalid("20230229");
        assertInvalid("2024/02/29");
        assertInvalid("2024-0a-01");
        assertInvalid("2024");

        assertTrue(leapDay.compareTo(new DMDate("20240301")) < 0);
        assertTrue(leapDay.compareTo(new DMDate("20231231")) > 0);
        assertEquals(0, leapDay.compareTo(new DMDate("20240229")));
        // The calendar is set to noon and converts back to the same date.
        Calendar calendar = leapDay.toCalendar();
        assertEquals(leapDay, new DMDate(calendar));
        assertEquals(12, calendar.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void dateUtilConvertsBetweenFormatsAndZones() throws Exception {
        // The int 20240229 becomes midnight GMT on that day, as the GMT ISO string on the next
        // line shows.
        Date leapDay = DateUtil.fromEJBDate(20240229);
        assertEquals("20240229T00:00:00000", DateUtil.toGMTISOString(leapDay));
        assertEquals(20240229, DateUtil.toEJBDate(leapDay));
        assertEquals(leapDay, DateUtil.fromGMTISOString("20240229T00:00:00000"));
        // toISOString uses the default zone, so midnight GMT prints as 01:00.
        assertEquals("20240229T01:00:00000", DateUtil.toISOString(leapDay));
        // toGMTTimeZone shifts the time by the default zone's offset, one hour here.
        assertEquals(leapDay.getTime() + HOUR, DateUtil.toGMTTimeZone(leapDay).getTime());

        // 23 hours after midnight GMT is 23:00 GMT, still 29 February in GMT.
        Date lateSameDay = new Date(leapDay.getTime() + 23 * HOUR);
        assertEquals("29/02/2024", DateUtil.toSimpleDateString(lateSameDay, GMT));
        // Only the date part is compared, so 00:00 and 23:00 on the same day give 0, while 24
        // hours later gives a negative result.
        assertEquals(0, DateUtil.compareEJBDate(leapDay, lateSameDay));
        assertTrue(DateUtil.compareEJBDate(leapDay, new Date(leapDay.getTime() + 24 * HOUR)) < 0);
        try {
            // Passing a String where a Date is expected ends in ClassCastException.
            DateUtil.compareEJBDate(leapDay, "20240229");
            fail();
        } catch (ClassCastException expected) {
        }
        // Cutting 23:00 GMT down to the start of the day in GMT gives back midnight GMT.
        assertEquals(leapDay, DateUtil.truncateDate(lateSameDay, GMT));

        Date julyNoonGmt = DateUtil.fromGMTISOString("20240701T12:00:00000");
        // Noon GMT on 1 July is 15:00 FXT at GMT+3 in summer. That trading day starts at 00:00
        // FXT, which is 21:00 GMT on 30 June.
        assertEquals("20240630T21:00:00000", DateUtil.toGMTISOString(DateUtil.getTradingDateStart(julyNoonGmt)));
    }

    @Test
    public void tradingZoneIsTwoHoursAheadWithSummerTimeFromAprilToOctober() throws Exception {
        TimeZone fxt = TradingTimeZone.getInstance();
        assertEquals("FXT", fxt.getID());
        // The offset is two hours on 6 April and three on 8 April, and three on 26 October and two
        // on 28 October. The summer switches therefore fall between those dates.
        assertEquals(2 * HOUR, fxt.getOffset(DateUtil.fromEJBDate(20240406).getTime()));
        assertEquals(3 * HOUR, fxt.getOffset(DateUtil.fromEJBDate(20240408).getTime()));
        assertEquals(3 * HOUR, fxt.getOffset(DateUtil.fromEJBDate(20241026).getTime()));
        assertEquals(2 * HOUR, fxt.getOffset(DateUtil.fromEJBDate(20241028).getTime()));

        final Object[] other = new Object[1];
        Thread thread = new Thread() {
            public void run() {
                other[0] = DateUtil.getValueDateFormat();
            }
        };
        thread.start();
        thread.join();
        // A different thread gets a different format object, so each thread has its own.
        assertNotSame(other[0], DateUtil.getValueDateFormat());
        assertEquals(fxt, DateUtil.getValueDateFormat().getTimeZone());
    }

    @Test
    public void systemClockCanBeOverriddenAndMovedOn() throws Exception {
        SystemClock.setCurrentOverrideTime(1000L);
        // With the clock fixed at 1000, passTime(500) moves it to 1500 and returns the new time.
        assertEquals(1500L, SystemClock.passTime(500L));
        // While the time is overridden, sleep moves the clock on by 60000 instead of waiting,
        // which gives 61500.
        SystemClock.sleep(60 * 1000L);
        assertEquals(61500L, SystemClock.createDate().getTime());

        // reset returns to real time, so the clock is within one second of RealTimeClock.
        SystemClock.reset();
        long real = new RealTimeClock().getTime().getTime();
        assertTrue(Math.abs(SystemClock.currentTimeMillis() - real) < 1000);
        // Even on real time, passTime moves the reported time at least an hour ahead.
        assertTrue(SystemClock.passTime(HOUR) - real >= HOUR);
        // A second reset undoes the hour that was added, so the clock is back near real time.
        SystemClock.reset();
        assertFalse(SystemClock.currentTimeMillis() - real >= HOUR);
    }
}
