/*
 * Static checks for whether a string holds any visible text; isDefined is the exact negation of
 * isWhitespace.
 */
package com.fenvolio.dm.util;

import com.fenvolio.dm.util.logging.Logger;

/**
 * Utility class for string related items.
 *
 */
public class StringUtil {

    /**
     * The logger for this class
     */
    private static final Logger LOG = Logger.getLogger(StringUtil.class);

    /** The svuid for this class */
    private static final long serialVersionUID = 1L;

    /** ID of this version of the class */
    public static final String VERSION_ID = "$Id$";

    /**
     * Is the string null, empty or completely whitespace?
     */
    public static boolean isWhitespace(String s) {
        // trim drops every character up to U+0020, so null, "" and " \t\n" all count as
        // whitespace; the null test must come first so trim is never called on null.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Is the string not empty or full of whitespace?
     */
    public static boolean isDefined(String s) {
        return !isWhitespace(s);
    }
}
