/*
 * Timer that renames its own worker thread to DM:DmTimer:<name>:<start time> by scheduling a
 * zero-delay task, because the name must be set from the timer thread itself. Convenience
 * constructors build the name from a creator object's class name with the package cut off.
 */
package com.fenvolio.dm.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Timer whose thread is given a standard name, built from the given name
 * and the date the timer thread started.
 */
public class DmTimer extends Timer {

    public static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id$";

    /**
     * Per-thread date format used for the start date in the timer thread name.
     */
    private static transient ThreadLocal FORMAT = new SimpleDateFormatThreadLocal("yyyy-MM-dd.(kk.mm.ss)");

    public DmTimer(final String threadName, boolean isDaemon) {
        super(isDaemon);

        // Change the name of the timer thread inside a task, 
        //  so that we can get the start date of the timer.
        //  (And not just update the name from now on.)
        schedule(new TimerTask() {
            public void run() {   
                // getDateFormat runs here on the timer thread, so the formatter is that thread's
                // own ThreadLocal copy; the kk field gives hours 1 to 24.
                Thread.currentThread().setName("DM:DmTimer:" + threadName + ":" + getDateFormat().format(new Date()));
            }
        }, 0);
    }

    public DmTimer(final String threadName, boolean isDaemon, final int priority) {
        this(threadName, isDaemon);

        // Additionally change the priority of the timer thread, 
        // using a separate task so that we keep the naming and 
        // priority changes quite separate.
        schedule(new TimerTask() {
            public void run() {   
                Thread.currentThread().setPriority(priority);
            }
        }, 0);
    }
    
    private static DateFormat getDateFormat() {
        return (SimpleDateFormat) FORMAT.get();
    }
    
    /**
     * Creates a new non-daemon timer whose associated thread name is built from the specified name.
     * @param threadName the name of the associated timer thread.
     */
    public DmTimer(String threadName) {
        this(threadName, false);
    }
    
    public DmTimer(Object creator) {
        // Creator-based names go through getShortName, so the creator must not be null.
        this(creator, false);
    }
    
    public DmTimer(Object creator, boolean isDaemon) {
        this(getShortName(creator), isDaemon);
    }

    public DmTimer(Object creator, String name) {
        this(creator, name, false);
    }
    
    public DmTimer(Object creator, String name, boolean isDaemon) {
        // A creator of class a.b.Foo with name x gives the thread name part Foo.x.
        this(getShortName(creator) + "." + name, isDaemon);
    }

    /**
     * Class name of the creator with the package cut off for shortness
     */
    private static String getShortName(Object creator) {
        String name = creator.getClass().getName();
        // With no package, lastIndexOf gives -1 and the whole name is kept. A nested class keeps
        // its Outer$Inner form.
        return name.substring(name.lastIndexOf('.')+1);
    }
}
