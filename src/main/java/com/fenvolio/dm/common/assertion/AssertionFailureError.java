/*
 * Error raised when an assertion fails, with an optional message; as an Error it is unchecked and
 * passes through handlers that catch only Exception.
 */
package com.fenvolio.dm.common.assertion;

import com.fenvolio.dm.util.logging.Logger;

public class AssertionFailureError extends Error {
    private static final Logger LOG = Logger.getLogger(AssertionFailureError.class);
    public static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id$";

    public AssertionFailureError() {
    }

    public AssertionFailureError(String message) {
        super(message);
    }
}
