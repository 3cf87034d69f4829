/*
 * Callback that FIFOQueue worker threads call for each dequeued object. The queue catches and logs
 * anything it throws, so the worker keeps running.
 */
package com.fenvolio.dm.util;

/**
 * Simple interface implemented by the client listening objects to run the FIFOQueue. 
 * The <code>process</code> method is called on that object for each Object
 * taken from the FIFOQueue.
 */
public interface QueueProcessor {
    public static final String VERSION_ID = "$Id$";

    /**
     * Called by a servicing thread of the FIFOQueue for each <code>object</code>
     * taken from the queue.  With several servicing threads, calls may run
     * concurrently.
     *
     * @param object that is ready to be processed.
     */
    public void process(Object object);
}
