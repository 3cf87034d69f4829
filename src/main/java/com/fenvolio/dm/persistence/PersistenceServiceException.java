package com.fenvolio.dm.persistence;

import com.fenvolio.dm.DigitalMarketsException;

/**
 * PersistenceServiceException is thrown from a {@link Cache} when an object cannot be read or stored.
 */
public class PersistenceServiceException extends DigitalMarketsException {

    public PersistenceServiceException() {
        super();
    }

    public PersistenceServiceException(String msg) {
        super(msg);
    }

    public PersistenceServiceException(Throwable exc) {
        super(exc);
    }

    public PersistenceServiceException(String msg, Throwable exc) {
        super(msg, exc);
    }

}
