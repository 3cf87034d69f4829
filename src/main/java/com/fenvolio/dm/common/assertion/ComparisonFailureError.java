/*
 * Assertion failure that keeps the expected and actual strings and, when both are non-null,
 * reports only the part where they differ. It strips the common prefix and suffix, marks the
 * removed text with "...", and passes the message and trimmed strings to Assertion.format.
 */
package com.fenvolio.dm.common.assertion;

import com.fenvolio.dm.util.logging.Logger;

public class ComparisonFailureError extends AssertionFailureError {
    private static final Logger LOG = Logger.getLogger(ComparisonFailureError.class);
    public static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id$";

    private String fExpected;
    private String fActual;

    public ComparisonFailureError(String message, String expected, String actual) {
        super(message);
        fExpected = expected;
        fActual = actual;
    }

    /**
     * Shows only the differing middle part of expected and actual, eliding the common prefix and suffix.
     */
    public String getMessage() {
        // If either string is null no trimming is possible, so both go to the formatter unchanged.
        if (fExpected == null || fActual == null) return Assertion.format(super.getMessage(), fExpected, fActual);

        String expected;
        String actual;

        // find common prefix and suffix
        int prefix = 0;
        // The prefix scan stops at the first mismatch or at the end of the shorter string.
        int end = Math.min(fExpected.length(), fActual.length());
        for (; prefix < end; prefix++)
            if (fExpected.charAt(prefix) != fActual.charAt(prefix)) break;

        int suffixOffset = fExpected.length() - 1;
        int actualSuffixOffset = fActual.length() - 1;
        // The suffix scan never crosses the prefix, so shared characters are not counted twice.
        // For "abcXdef" against "abcYdef" the prefix is 3 and both offsets stop at 3, giving
        // "...X..." and "...Y...".
        for (; actualSuffixOffset >= prefix && suffixOffset >= prefix; ) {
            if (fExpected.charAt(suffixOffset) != fActual.charAt(actualSuffixOffset)) break;

            suffixOffset--;
            actualSuffixOffset--;
        }
        // Both offsets fall below the prefix only when the strings are identical, so they are
        // shown whole.
        if (suffixOffset < prefix && actualSuffixOffset < prefix) {
            expected = fExpected;
            actual = fActual;
        } else {
            expected = fExpected.substring(prefix, suffixOffset + 1);
            actual = fActual.substring(prefix, actualSuffixOffset + 1);
            if (prefix <= end && prefix > 0) expected = "..." + expected;
            if (prefix <= end && prefix > 0) actual = "..." + actual;
            if (suffixOffset < fExpected.length() - 1) expected = expected + "...";
            if (actualSuffixOffset < fActual.length() - 1) actual = actual + "...";
        }
        return Assertion.format(super.getMessage(), expected, actual);
    }
}
