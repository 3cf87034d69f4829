/*
 * Single-method interface that maps an input object to an output object, plus a version identifier
 * string.
 */
package com.fenvolio.dm;

public interface Factory {
    public static final String VERSION_ID = "$Id$";

    public abstract Object get(Object obj);
}
