package com.fenvolio.dm.msgbus;

import com.fenvolio.dm.DigitalMarketsException;

/**
 * MsgbusException is thrown from {@link com.fenvolio.dm.msgbus.MsgSender} when an error sending a 
 * message occurs.
 */
public class MsgbusException extends DigitalMarketsException {

    public MsgbusException() {
        super();
    }

    public MsgbusException(String msg) {
        super(msg);
    }

    public MsgbusException(Throwable exc) {
        super(exc);
    }

    public MsgbusException(String msg, Throwable exc) {
        super(msg, exc);
    }

}
