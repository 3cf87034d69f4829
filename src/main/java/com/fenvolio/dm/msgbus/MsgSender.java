package com.fenvolio.dm.msgbus;

/**
 * Interface declaring the requirements for a MsgSender classes. Classes that 
 * send Msg's must all implement this interface.
 */
public interface MsgSender {

    /**
     * Version ID
     */
    public static final String VERSION_ID = "$Id$";

    /**
     * Method invoked to send messages.
     *
     * @param msg
     * @throws com.fenvolio.dm.msgbus.MsgbusException
     */
    public void send(Msg msg) throws MsgbusException;

    /**
     * Method to determine if the queue is persistent
     * @return boolean true if persistent, false if not 
     */
    public boolean isPersistent();

}
