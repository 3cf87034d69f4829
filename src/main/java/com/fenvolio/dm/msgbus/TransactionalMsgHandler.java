package com.fenvolio.dm.msgbus;

import javax.jms.Message;

/**
 * Classes that implement MsgHandler should also implement this interface if it is
 * necessary to have callbacks around transactional support of the Msg processing.
 */
public interface TransactionalMsgHandler extends MsgHandler {

    /** Version ID */
    public static final String VERSION_ID = "$Id$";

    /**
     * Transactional rollback callback method.  Invoked in the event
     * the MsgHandler is involved in a rolled back transaction.
     *
     * @param msg
     * @param ex
     */
    public void onRollback(Message msg, Exception ex);
}
