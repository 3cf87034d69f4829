/*
 * Converts Dates to and from a compact ISO-like timestamp, a dd/MM/yyyy day, a yyyyMMdd integer
 * day and the start of a trading day. Each pattern lives in a per-thread SimpleDateFormat, because
 * that class holds mutable state. Zone shifts work by formatting a date with one formatter and
 * parsing the text with another of the same pattern but a different zone. The calendar fields stay
 * the same and the instant moves.
 */
package com.fenvolio.dm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Seconds and milliseconds run together with no separator, so the part after T reads HH:mm:ss
     * followed at once by three millisecond digits.
     */
    private static final String FORMAT_ISO = "yyyyMMdd'T'HH':'mm':'ssSSS";
    private static final String FORMAT_SIMPLE = "dd/MM/yyyy";
    


    private static final String FORMAT_VALUEDATE = "dd/MM/yyyy";
    private static final String FORMAT_EJB = "yyyyMMdd";

    private static final String FORMAT_SIMPLE_DATETIME = "dd/MM/yyyy HH:mm:ss";

    private static final TimeZone fxTradingTimeZone = TradingTimeZone.getInstance();
	/**
	 * Formats built without a zone argument form the non-GMT side of the zone-shifting methods
	 * below; the others fix GMT or the trading zone.
	 */
	private static ThreadLocal THREADLOCAL_ISO = new SimpleDateFormatThreadLocal(FORMAT_ISO);
    private static ThreadLocal THREADLOCAL_ISO_GMT = new SimpleDateFormatThreadLocal(FORMAT_ISO, TimeZone.getTimeZone("GMT"));
    private static ThreadLocal THREADLOCAL_SIMPLE = new SimpleDateFormatThreadLocal(FORMAT_SIMPLE);
    private static ThreadLocal THREADLOCAL_SIMPLE_GMT = new SimpleDateFormatThreadLocal(FORMAT_SIMPLE, TimeZone.getTimeZone("GMT"));
    private static ThreadLocal THREADLOCAL_VALUEDATE = new SimpleDateFormatThreadLocal(FORMAT_VALUEDATE, fxTradingTimeZone);
    private static ThreadLocal THREADLOCAL_EJB = new SimpleDateFormatThreadLocal(FORMAT_EJB, TimeZone.getTimeZone("GMT"));

    private static ThreadLocal THREADLOCAL_SIMPLE_DATETIME_GMT = new SimpleDateFormatThreadLocal(FORMAT_SIMPLE_DATETIME, TimeZone.getTimeZone("GMT"));



    private static SimpleDateFormat getISOFormat() {
        return (SimpleDateFormat) THREADLOCAL_ISO.get();
    }

    private static SimpleDateFormat getGMTISOFormat() {
        return (SimpleDateFormat) THREADLOCAL_ISO_GMT.get();
    }

    private static SimpleDateFormat getSimpleFormat() {
        return (SimpleDateFormat) THREADLOCAL_SIMPLE.get();
    }
    
    public static SimpleDateFormat getSimpleFormatGMT() {
        return (SimpleDateFormat) THREADLOCAL_SIMPLE_GMT.get();
    }

    public static SimpleDateFormat getSimpleDatetimeFormatGMT() {
        return (SimpleDateFormat) THREADLOCAL_SIMPLE_DATETIME_GMT.get();
    }
    
    public static SimpleDateFormat getValueDateFormat() {
        return (SimpleDateFormat) THREADLOCAL_VALUEDATE.get();
    }

    public static SimpleDateFormat getEJBFormat() {
        return (SimpleDateFormat) THREADLOCAL_EJB.get();
    }

    public static String toISOString(Date date){
    	return getISOFormat().format(date);
    }
    public static String toGMTISOString(Date date){
        return getGMTISOFormat().format(date);
    }
    
    public static Date fromISOString(String iso) throws ParseException{
    	return getISOFormat().parse(iso);
    }
    
    public static Date fromGMTISOString(String iso) throws ParseException{
        return getGMTISOFormat().parse(iso);
        
    }
    
    public static String toSimpleDateString(Date date){	
    	return getSimpleFormat().format(date);
    }

    public static Date fromSimpleDateString(String date) throws ParseException{	
    	return getSimpleFormat().parse(date);
    }

    public static String toSimpleDateString(Date date, TimeZone timezone){ 
        // The clone means that setting the zone affects only this call, not the formatter the
        // calling thread reuses.
        SimpleDateFormat timezonedDateFormat = (SimpleDateFormat) getSimpleFormat().clone();
        timezonedDateFormat.setTimeZone(timezone);
        return timezonedDateFormat.format(date);
    }
    
    /**
     * Orders two Dates but treats any two instants on the same GMT calendar day as equal. Example:
     * 01:00 and 23:00 GMT of one day both format to the same eight digits and give 0. Instants on
     * different GMT days fall through to Date.compareTo and give its sign. A null argument throws
     * NullPointerException and a non-Date argument throws ClassCastException.
     */
    public static int compareEJBDate(Object o1, Object o2) {

        if (o1 == null || o2 == null) {
            throw new NullPointerException();
        }
        if ((o1 instanceof Date) && (o2 instanceof Date)) {
            Date d1 = (Date) o1;
            Date d2 = (Date) o2;

            SimpleDateFormat formatter = getEJBFormat();

            String ds1 = formatter.format(d1);
            String ds2 = formatter.format(d2);

            if (ds1.equals(ds2)) {
                return 0;
            } else {
                return d1.compareTo(d2);
            }
        } else {
            throw new ClassCastException("Not comparing java.util.Date");
        }
    }
    

    /**
     * Returns midnight, in the given zone, of the day the instant falls on there, by formatting
     * only the day fields and parsing them back. A new formatter per call keeps setZone off shared
     * state. If the parse fails, null is returned.
     */
    public static Date truncateDate(Date date,TimeZone timezone){
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
        format.setTimeZone(timezone);
        String formattedDate = format.format(date);
        Date truncatedDate = null;
        try {
            truncatedDate = format.parse(formattedDate);
        } catch (ParseException ignored) {
        }
        return truncatedDate;
      }

   
    /**
     * Reads the int as yyyyMMdd text and returns midnight GMT of that day. Text that fails to
     * parse becomes a RuntimeException naming the input.
     */
    public static Date fromEJBDate(int iDate) {
        String strDate = String.valueOf(iDate);
        Date date = null;

        try {
            date = getEJBFormat().parse(strDate);
        } catch (ParseException e) {
            throw new RuntimeException("Could not convert " + iDate + " to a Date");
        }

        return date;
    }

    public static int toEJBDate(Date date) {
        String strDate = getEJBFormat().format(date);
        return Integer.valueOf(strDate).intValue();
    }
    
    
    /**
     * Midnight of the instant's day in the trading time zone, found by zeroing every time-of-day
     * field of a Calendar set to that zone.
     */
    public static Date getTradingDateStart(Date date){
    	Calendar tradingDateCal = Calendar.getInstance(fxTradingTimeZone);
    	tradingDateCal.setTime(date);
    	tradingDateCal.set(Calendar.HOUR_OF_DAY, 0);
    	tradingDateCal.set(Calendar.MINUTE, 0);
    	tradingDateCal.set(Calendar.SECOND, 0);
    	tradingDateCal.set(Calendar.MILLISECOND, 0);
    	return tradingDateCal.getTime();
    }
    
    public static Date getTodaysTradingDateStart(){
    	return getTradingDateStart(new Date());
    }

    /**
     * True when the first date's day, read in the zone-less simple format, equals the second
     * date's GMT day, compared as dd/MM/yyyy text.
     */
    public static boolean isSameDay(Date localDate, Date drkwDate) {
        
        String localString = getSimpleFormat().format(localDate);
        String drkwString = getSimpleFormatGMT().format(drkwDate);
        return localString.equals(drkwString);
    }
    
    /**
     * Takes the GMT calendar day and returns midnight of the same day number in the zone-less
     * format's zone. Parsing text that was just formatted is not expected to fail.
     */
    public static Date toLocalTimeZoneDay(Date drkwDate) {
        String drkwString = getSimpleFormatGMT().format(drkwDate);
        try {
            return getSimpleFormat().parse(drkwString);
        } catch (ParseException pe) {
            pe.printStackTrace();
            throw new RuntimeException("Cannot format date.. this should not happen");
        }
    }

    public static Date toGMTTimeZoneDay(Date localDate) {
        String localString = getSimpleFormat().format(localDate);
        try {
            return getSimpleFormatGMT().parse(localString);
        } catch (ParseException pe) {
            pe.printStackTrace();
            throw new RuntimeException("Cannot format date.. this should not happen");
        }
    }

	/**
	 * Keeps the wall-clock reading down to the millisecond and relabels it as GMT. Example: if the
	 * zone-less format is one hour ahead of GMT, an instant shown there as 10:00 comes back as
	 * 10:00 GMT, one hour later than the input.
	 */
	public static Date toGMTTimeZone(Date localDate) {
        String localString = getISOFormat().format(localDate);
        try {
            return getGMTISOFormat().parse(localString);
        } catch (ParseException pe) {
            pe.printStackTrace();
            throw new RuntimeException("Cannot format date.. this should not happen");
        }
	}
    
}
