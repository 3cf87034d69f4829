/*
 * Unchecked counterpart of the checked package exception; its four constructors forward an
 * optional message and cause to RuntimeException, and DMDate throws it for unsupported formats.
 */
package com.fenvolio.dm;

public class DigitalMarketsRuntimeException extends RuntimeException {

    public DigitalMarketsRuntimeException() {
    }

    public DigitalMarketsRuntimeException(String s) {
        super(s);
    }

    public DigitalMarketsRuntimeException(Throwable e) {
        super(e);
    }

    public DigitalMarketsRuntimeException(String s, Throwable e) {
        super(s, e);
    }
}
