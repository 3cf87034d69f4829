/*
 * Tests that the assertion helpers do nothing on true or non-null input and throw
 * AssertionFailureError otherwise, keeping the caller's message. It also tests how
 * ComparisonFailureError builds its message, expecting only the part where the two strings differ.
 */
package com.fenvolio.dm.common.assertion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AssertionTest {

    @Test
    public void failedAssertionsThrow() {
        Assertion.assertTrue(true);
        Assertion.assertNotNull("set", "value");
        try {
            Assertion.assertTrue(false);
            fail();
        } catch (AssertionFailureError expected) {
        }
        try {
            Assertion.assertNotNull("config missing", null);
            fail();
        } catch (AssertionFailureError expected) {
            assertEquals("config missing", expected.getMessage());
        }
    }

    @Test
    public void comparisonMessageShowsOnlyTheDifference() {
        // The shared prefix "ab" and suffix "def" each shrink to "...", which leaves c against X.
        assertEquals("price expected:<...c...> but was:<...X...>",
            new ComparisonFailureError("price", "abcdef", "abXdef").getMessage());
        assertEquals("expected:<abc> but was:<abc>", new ComparisonFailureError(null, "abc", "abc").getMessage());
        // The strings differ in their first character, so only the shared suffix "12" is cut.
        // Equal strings (the line above) and a null value (the line below) are shown in full.
        assertEquals("expected:<a...> but was:<b...>", new ComparisonFailureError(null, "a12", "b12").getMessage());
        assertEquals("expected:<null> but was:<x>", new ComparisonFailureError(null, null, "x").getMessage());
    }
}
