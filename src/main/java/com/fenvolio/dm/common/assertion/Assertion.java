/*
 * Static checks that throw AssertionFailureError when a condition is false or an object is null,
 * plus a formatter for expected-versus-actual messages. The private constructor means the class is
 * only used through its static methods.
 */
package com.fenvolio.dm.common.assertion;

import com.fenvolio.dm.util.logging.Logger;

/**
 * Checks that throw an {@link AssertionFailureError} when they fail.
 */
public class Assertion {
    private static final Logger LOG = Logger.getLogger(Assertion.class);
    public static final String VERSION_ID = "$Id$";

    private Assertion() {
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionFailureError();
        }
    }

    public static void assertNotNull(String message, Object object) {
        if (object == null) {
            throw new AssertionFailureError(message);
        }
    }

    /**
     * A null message adds no prefix, so format(null, 1, 2) gives "expected:<1> but was:<2>", while
     * format("price", 1, 2) gives "price expected:<1> but was:<2>".
     */
    public static String format(String message, Object expected, Object actual) {
        String prefix = message == null ? "" : message + " ";
        return prefix + "expected:<" + expected + "> but was:<" + actual + ">";
    }
}
