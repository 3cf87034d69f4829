/*
 * Checked exception for this package; its four constructors hand an optional message and cause
 * straight to Exception.
 */
package com.fenvolio.dm;

public class DigitalMarketsException extends Exception {

    public DigitalMarketsException() {
    }

    public DigitalMarketsException(String s) {
        super(s);
    }

    public DigitalMarketsException(Throwable e) {
        super(e);
    }

    public DigitalMarketsException(String s, Throwable e) {
        super(s, e);
    }
}
