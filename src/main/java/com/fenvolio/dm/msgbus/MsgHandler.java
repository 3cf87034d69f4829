package com.fenvolio.dm.msgbus;

import com.fenvolio.dm.DigitalMarketsException;

public interface MsgHandler {
    /**
     * Version ID
     */
    String VERSION_ID = "$Revision$";

    /**
     * Method invoked when a message is received.
     *
     * @param msg The Msg object that contains the information.
     * @throws DigitalMarketsException on errors processing the Message.
     */
    public void onMessage(Msg msg) throws DigitalMarketsException;
}
