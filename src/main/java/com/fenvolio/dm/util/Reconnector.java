/*
 * Polls a connection supplied by a subclass until it reports connected, and gives up after a
 * caller-chosen number of failed attempts or once stop() is called. getConnection drives the loop:
 * each time isConnected on the held object fails or throws, it counts one attempt and calls
 * reconnect, which asks the subclass to connect and then checks again. The instance keeps the
 * object, the connected flag and whether a failure was already reported across calls, so once
 * connected is true, later calls return at once. The run flag is static and shared by every
 * instance.
 */
package com.fenvolio.dm.util;

import com.fenvolio.dm.util.logging.Logger;

/**
 * Class used to wait for a connection, then inform the user that the
 * connection has failed but that an attempt will continue to be made
 * at regular intervals.
 */
public abstract class Reconnector {


    private static final Logger LOG =
        Logger.getLogger(Reconnector.class);

    public static final long serialVersionUID = 1L;

    public static final String VERSION_ID = "$Revision$";

    /** The wait time in milliseconds between connection attempts */
    private static final long WAIT = 1000L * 5;

    /** Whether or not we are connected. */
    private boolean connected = false;

    /** The name of the service to which we are connection. */
    private String name;

    /** Whether or not the user has been notified that this service has failed. */
    private boolean failureNotified = false;

    /** Should we continue to do stuff */
    private static volatile boolean run = true;

    /** Connectable object */
    private Object connectable = null;


    /**
     * Obtain a connection to a remote system.  The returned connection
     * will be null in a failed case.
     *
     * @param name The name of the remote system for reporting purposes
     * @param connectable The connectable object holding the connection to this
     * remote system
     * @param maxAttempts The maximum number of attempts to retry this
     * before giving up completely
     *
     * @return the connectable object.
     */
    public Object getConnection(String name, Object connectable, int maxAttempts) {
        this.name = name;
        int retries = 0;
        this.connectable = connectable;

        LOG.info("Connecting to " + name + ".  Trying for " + maxAttempts + " times");

        // A pass that finds the connection up ends the loop through connected; otherwise the catch
        // below adds one attempt, so maxAttempts bounds the number of reconnect calls.
        while (!connected && run && retries < maxAttempts) {
            try {
                // An exception from isConnected is treated like a false result, since both reach
                // the catch and cost one attempt.
                if (isConnected(this.connectable))
                    {
                        connected = true;
                        LOG.info("Already connected to " + name);
                    }
                else
                    {
                        // If we aren't connected, throw an exception, and
                        // then reconnect
                        throw new Exception();
                    }
            } catch (Exception e) {
                retries++;
                // reconnect may set connected, which ends the loop at its next test without
                // another isConnected check here.
                reconnect();
            }
        }
        // Without a connection, whether attempts ran out or stop() was called, null is returned.
        if (!connected) {
            LOG.warn("Unable to connect to masterfiles");
            return null;
        }
        return this.connectable;
    }

    /**
     * Internal method to make a reconnect attempt
     */
    private void reconnect() {
        try {
            // The subclass may hand back a different object; it replaces the held one and is what
            // getConnection returns.
            connectable = connect(connectable);
            if (isConnected(connectable)) {
                connected = true;
                // failureNotified is true only after an earlier failure was logged as an error, so
                // a recovery after that is logged at the higher NOTICE level.
                if (failureNotified)
                    LOG.notice("Connected to " + name);
                else
                    LOG.info("Connected to " + name);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            // The first failure only logs an error and returns without waiting, and each later
            // failure sleeps WAIT (5000 ms). With maxAttempts 3 and no success that gives one
            // immediate retry and two 5 s waits, about 10 s in all.
            if (!failureNotified) {
                LOG.error("Failed to connect to " + name + " retrying...");
                failureNotified = true;
            } else {
                LOG.info("Failed to connect to " + name + " trying again... ");
                try {
                    // An interrupt only cuts the wait short, and the loop carries on with its next
                    // attempt.
                    Thread.sleep(Reconnector.WAIT);
                } catch (InterruptedException ie) {
                    // noop
                }
            }
        }
    }

    /**
     * Stop all further connection attempts.
     */
    public static void stop() {
        // run is static, so this ends the loops of every Reconnector, and nothing in this class
        // sets it back to true.
        run = false;
    }

    /**
     * Implement this to initiate the connection attempt.
     *
     * @param connectable The current connectable object.
     *
     * @return Connectable object
     */
    protected abstract Object connect(Object connectable) throws Exception;

    /**
     * Implement this to determine if it is safe to assume that we are connected.
     *
     * @param connectable The current connectable object.
     *
     * @return true if a connection is possible
     */
    protected abstract boolean isConnected(Object connectable) throws Exception;

}
