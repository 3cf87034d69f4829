/*
 * Holds a calendar date as three shorts (year, month 1 to 12, day) built from a string, explicit
 * fields, a java.util.Date or a Calendar. The string constructor and the checked field constructor
 * run validate(), which lets a non-lenient GregorianCalendar reject impossible dates such as day
 * 30 in month 2. getAsString renders the fields in one of three zero-padded layouts. compareTo
 * orders by year, then month, then day; equals and hashCode use the same three fields, so sorted
 * and hashed collections agree.
 */
package com.fenvolio.dm.common;

import com.fenvolio.dm.DigitalMarketsRuntimeException;
import com.fenvolio.dm.util.logging.Logger;

import java.io.Serializable;

public class DMDate implements Serializable, Comparable {
    private static final Logger LOG = Logger.getLogger(DMDate.class);
    private static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id$";
    private short year;
    private short month;
    private short day;

    /**
     * Takes the current instant, so the fields are today's date in the default time zone.
     */
    public DMDate() {
        this(new java.util.Date());
    }

    /**
     * Accepts dates in YYYYMMDD or YYYY-MM-DD format.
     */
    public DMDate(String dateString) throws IllegalArgumentException {
        // Length picks the layout: 8 characters means the compact form, 10 the hyphenated form,
        // and anything else, including an empty string, is rejected; a null string fails on
        // length() with a NullPointerException.
        if (dateString.length() == 8) {
            try {
                year = Short.parseShort(dateString.substring(0, 4));
                month = Short.parseShort(dateString.substring(4, 6));
                day = Short.parseShort(dateString.substring(6, 8));
            } catch (NumberFormatException ne) {
                LOG.error("Error parsing YYYYMMDD date : " + dateString, ne);
                // The rethrown NumberFormatException is a subclass of IllegalArgumentException, so
                // callers catching the declared exception see both non-numeric and impossible
                // input.
                throw ne;
            }
            // Digits can parse yet still name no real date, such as month 13, so the calendar
            // check runs after parsing.
            if (!validate()) {
                throw new IllegalArgumentException("Date not a valid date in YYYYMMDD format : " + dateString);
            }
        } else if (dateString.length() == 10) {
            // The hyphens must sit at indexes 4 and 7 before parsing, which fixes the fields at
            // 0-4, 5-7 and 8-10.
            if ((dateString.charAt(4) != '-') || (dateString.charAt(7) != '-')) {
                throw new IllegalArgumentException("Date not a valid date in YYYY-MM-DD format : " + dateString);
            }
            try {
                year = Short.parseShort(dateString.substring(0, 4));
                month = Short.parseShort(dateString.substring(5, 7));
                day = Short.parseShort(dateString.substring(8, 10));
            } catch (NumberFormatException ne) {
                LOG.error("Error parsing YYYY-MM-DD date : " + dateString, ne);
                throw ne;
            }
            if (!validate()) {
                throw new IllegalArgumentException("Date not a valid date in YYYY-MM-DD format : " + dateString);
            }
        } else {
            throw new IllegalArgumentException("Date not a valid date : " + dateString);
        }
    }

    public DMDate(short year, short month, short day) throws IllegalArgumentException {
        this(year, month, day, true);
    }

    /**
     * With dovalidate false any values are stored unchecked, for example month 0, and later
     * formatting prints them as they are.
     */
    public DMDate(short year, short month, short day, boolean dovalidate) throws IllegalArgumentException {
        this.year = year;
        this.month = month;
        this.day = day;
        if (dovalidate && !validate()) {
            throw new IllegalArgumentException("Date not a valid date : year = " + String.valueOf(year) + ", month = " + String.valueOf(month) + ", day = " + String.valueOf(day));
        }
    }

    public DMDate(java.util.Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Null input not allowed");
        }
        // Calendar.getInstance uses the default time zone, so an instant near midnight can give
        // different days in different zones.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(date.getTime());
        this.year = (short) c.get(java.util.Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1 to store months as 1 to 12.
        this.month = (short) (c.get(java.util.Calendar.MONTH) + 1);
        this.day = (short) c.get(java.util.Calendar.DATE);
    }

    public DMDate(java.util.Calendar date) {
        if (date == null) {
            throw new IllegalArgumentException("Null input not allowed");
        }
        this.year = (short) date.get(java.util.Calendar.YEAR);
        this.month = (short) (date.get(java.util.Calendar.MONTH) + 1);
        this.day = (short) date.get(java.util.Calendar.DATE);
    }

    /**
     * Checks the fields form a real calendar date using a non-lenient calendar.
     */
    private boolean validate() {
        try {
            // GregorianCalendar takes a zero-based month, so month 3 is passed as 2. Any
            // exception, including the one a non-lenient calendar raises for an out-of-range
            // field, becomes false.
            java.util.GregorianCalendar cal = new java.util.GregorianCalendar(year, month - 1, day);
            cal.setLenient(false);
            // getTime forces the fields to be computed, which is where a non-lenient calendar
            // rejects a bad date; without this call nothing would throw.
            cal.getTime();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public String getAsHyphenSeparatedString() {
        return this.getAsString("yyyy-mm-dd");
    }

    public String getAsString() {
        return this.getAsString("yyyymmdd");
    }

    /**
     * The format is matched ignoring case. Year is padded to four digits and month and day to two,
     * so year 987, month 3, day 5 gives "09870305", "0987-03-05" or "05/03/0987".
     */
    public String getAsString(String format) {
        if (format.equalsIgnoreCase("yyyymmdd")) {
            String yearString = (year >= 1000 ? String.valueOf(year) : (year >= 100 ? "0" + String.valueOf(year) : (year >= 10 ? "00" + String.valueOf(year) : "000" + String.valueOf(year))));
            String monthString = (month >= 10 ? String.valueOf(month) : "0" + String.valueOf(month));
            String dayString = (day >= 10 ? String.valueOf(day) : "0" + String.valueOf(day));
            return yearString + monthString + dayString;
        } else if (format.equalsIgnoreCase("yyyy-mm-dd")) {
            String yearString = (year >= 1000 ? String.valueOf(year) : (year >= 100 ? "0" + String.valueOf(year) : (year >= 10 ? "00" + String.valueOf(year) : "000" + String.valueOf(year))));
            String monthString = (month >= 10 ? String.valueOf(month) : "0" + String.valueOf(month));
            String dayString = (day >= 10 ? String.valueOf(day) : "0" + String.valueOf(day));
            return yearString + "-" + monthString + "-" + dayString;
        } else if (format.equalsIgnoreCase("dd/mm/yyyy")) {
            String yearString = (year >= 1000 ? String.valueOf(year) : (year >= 100 ? "0" + String.valueOf(year) : (year >= 10 ? "00" + String.valueOf(year) : "000" + String.valueOf(year))));
            String monthString = (month >= 10 ? String.valueOf(month) : "0" + String.valueOf(month));
            String dayString = (day >= 10 ? String.valueOf(day) : "0" + String.valueOf(day));
            return dayString + "/" + monthString + "/" + yearString;
        } else {
            // Any other format string is an unchecked failure, not a fallback.
            throw new DigitalMarketsRuntimeException("Date format not supported - " + format);
        }
    }

    public String toString() {
        return this.getAsString();
    }

    public short getYear() {
        return year;
    }

    public short getMonth() {
        return month;
    }

    public short getDay() {
        return day;
    }

    /**
     * Starts from the current instant, so minutes, seconds and milliseconds come from the moment
     * of the call; only the hour is fixed to noon.
     */
    public java.util.Calendar toCalendar() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.HOUR_OF_DAY, 12);
        cal.set(java.util.Calendar.MONTH, this.getMonth() - 1);
        cal.set(java.util.Calendar.YEAR, this.getYear());
        cal.set(java.util.Calendar.DATE, this.getDay());
        return cal;
    }

    /**
     * Fields are compared in order of significance: with the same year and month, days 4 and 9
     * give -1. A null or non-DMDate argument fails the instanceof test and throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        if (o instanceof DMDate) {
            DMDate date = (DMDate) o;
            if (this.year < date.year) {
                return -1;
            }
            if (this.year > date.year) {
                return 1;
            }
            if (this.month < date.month) {
                return -1;
            }
            if (this.month > date.month) {
                return 1;
            }
            if (this.day < date.day) {
                return -1;
            }
            if (this.day > date.day) {
                return 1;
            }
            return 0;
        } else {
            throw new ClassCastException("Object cannot be cast to DMDate : " + o);
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DMDate)) return false;

        final DMDate dmDate = (DMDate) o;

        if (day != dmDate.day) return false;
        if (month != dmDate.month) return false;
        if (year != dmDate.year) return false;

        return true;
    }

    /**
     * Year, month and day are folded with multiplier 29, so year 1, month 2, day 3 gives
     * (1*29+2)*29+3 = 902; equal dates always hash alike.
     */
    public int hashCode() {
        int result;
        result = year;
        result = 29 * result + month;
        result = 29 * result + day;
        return result;
    }
}
