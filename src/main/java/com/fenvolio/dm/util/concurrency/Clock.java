package com.fenvolio.dm.util.concurrency;

import java.util.Date;

/**
 * Clock interface.
 */
public interface Clock {
    
    /** ID of this version of the class */
    public static final String VERSION_ID = "$Id$";
    
	/**
	 * Return a <code>Date</code> containing the current time.
	 */
	Date getTime();
}
