/*
 * A fixed SimpleTimeZone with id FXT, two hours ahead of GMT and one hour more while daylight
 * saving is in force, shared as one instance through getInstance.
 */
package com.fenvolio.dm.util;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Singleton trading time zone: GMT+2, with daylight saving time from the
 * first Sunday of April to the last Sunday of October.
 */
public class TradingTimeZone extends SimpleTimeZone {
    
    /**
     * This runs before the constant lines below in source order, which works only because those
     * are compile-time constants inlined into the constructor.
     */
    private static TimeZone instance = new TradingTimeZone();
    
    private static final int ONE_MINUTE = (60 * 1000);
    private static final int ONE_HOUR = ONE_MINUTE * 60;
    private static final int ONE_DAY = ONE_HOUR * 24;
    
    public static TimeZone getInstance() {
        return instance;
    }
   
    private TradingTimeZone() {
        // Offsets and transition times are in milliseconds, so two hours is 2 * 3,600,000 =
        // 7,200,000. Day 1 with a negative Sunday picks the first Sunday on or after the 1st, and
        // day -1 with a positive Sunday picks the last Sunday. Both switches happen at 2:00
        // wall-clock time.
        super(
            (ONE_HOUR * 2), // GMT +2
            "FXT",
            Calendar.APRIL, // This is when the change to daylight savings time
                            // occurs.
            1, // the change occurs on the first Sunday on or after the first of April
            -Calendar.SUNDAY, // We use Sunday at 2am.
            (ONE_HOUR * 2),
            Calendar.OCTOBER, // This is when the change away
                              // from daylight savings time occurs
            -1, // the change occurs on the last Sunday of October
            Calendar.SUNDAY,
            (ONE_HOUR * 2), // at 2am
            ONE_HOUR); // we add an hour on if we're on saving time            
    }
}
