/*
 * A Clock that reports the system time, building a fresh Date on each getTime call.
 */
package com.fenvolio.dm.util.concurrency;

import com.fenvolio.dm.util.logging.Logger;

import java.util.Date;

/**
 * A real time clock implementation
 *
 */
public class RealTimeClock implements Clock {
    
    /**
     * The logger for this class
     */
    private static final Logger LOG = Logger.getLogger(RealTimeClock.class);
    
    /** The svuid for this class */ 
    private static final long serialVersionUID = 1L;
 
    /** ID of this version of the class */
    public static final String VERSION_ID = "$Id$";
    
	/**
	 * Return the current time
	 */
	public Date getTime() {
		// Because each call creates a new Date, a caller that changes the returned value affects
		// no other caller.
		return new Date();
	}

}
