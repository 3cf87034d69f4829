/*
 * Supplies the current time from either the system clock or a settable override, so time can be
 * fixed or advanced by hand; once an override is set, currentTimeMillis, createCalendar,
 * createDate and sleep all use it until reset.
 */
package com.fenvolio.dm.util.time;

import com.fenvolio.dm.util.logging.Logger;

import java.util.Calendar;
import java.util.Date;

public class SystemClock {
  private static final Logger LOG =
      Logger.getLogger( SystemClock.class );
  private static boolean overrideClock = false;
  private static long currentOverrideTime = 0L;

  public static void setCurrentOverrideTime () {
    setCurrentOverrideTime(System.currentTimeMillis());
  }

  public static void setCurrentOverrideTime (Date currentOverrideTime) {
    setCurrentOverrideTime(currentOverrideTime.getTime());
  }

  public static void setCurrentOverrideTime (long currentOverrideTime) {
    overrideClock = true;
    SystemClock.currentOverrideTime = currentOverrideTime;
  }

  /**
   * If no override is set, the override first starts from the real time and is then advanced; e.g.
   * with an override of 1000, passTime(500) returns 1500.
   */
  public static long passTime (long millis) {
    if(!overrideClock)
    {
      overrideClock = true;
      currentOverrideTime = System.currentTimeMillis();
    }
    currentOverrideTime += millis;
    return currentOverrideTime;
  }

  public static long currentTimeMillis() {
    if(overrideClock)
    {
      return currentOverrideTime;
    }
    else
    {
      return System.currentTimeMillis();
    }
  }

  public static Calendar createCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(currentTimeMillis());
    return calendar;
  }

  public static Date createDate() {
    return new Date(currentTimeMillis());
  }

  public static void sleep (long millis) throws InterruptedException {
    // Under an override, the override time is advanced instead of blocking the thread.
    if(overrideClock)
    {
      passTime(millis);
    }
    else
    {
      Thread.sleep(millis);
    }
  }

  public static void reset () {
    overrideClock = false;
  }
}
