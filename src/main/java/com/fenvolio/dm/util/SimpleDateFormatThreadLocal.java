/*
 * Gives each thread its own SimpleDateFormat, built lazily from a fixed pattern and an optional
 * time zone, because one formatter cannot be used by several threads at once; callers cast the
 * result of get().
 */
package com.fenvolio.dm.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Thread-local solution to SimpleDateFormat being unsafe for multi-threaded use.
 */
public class SimpleDateFormatThreadLocal extends ThreadLocal {

	/** The format */
	private String format;

	/** The default time zone */
	private TimeZone timezone;

	/**
	 * Assemble
	 */
	public SimpleDateFormatThreadLocal(String format) {
		this(format, null);
	}

	/**
	 * Assemble
	 */
	public SimpleDateFormatThreadLocal(String format, TimeZone timezone) {
		this.format = format;
		this.timezone = timezone;
	}

	/**
	 * Provide initial content for this thread
	 */
	protected Object initialValue() {
    	// Runs once per thread, on that thread's first get(); with no time zone given, the
    	// formatter keeps the JVM default zone.
    	SimpleDateFormat ret = new SimpleDateFormat(format);
    	if(timezone != null) {
	    	ret.setTimeZone(timezone);
       	}
		return ret;
	}

}
