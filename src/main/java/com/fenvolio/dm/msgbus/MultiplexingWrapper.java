package com.fenvolio.dm.msgbus;

import com.fenvolio.dm.common.dataobject.XMLObject;

import java.util.Collection;

/**
 * Wrapper class to allow an object to be wrapped, along with the a List of UIDS
 * that may modify it's contents in parallel.
 */
public interface MultiplexingWrapper extends XMLObject {

    /** Version ID */
    public static final String VERSION_ID = "$Id$";

    /**
     * @return Returns the list of uids that were used to index the wrapped object
     */
    public Collection getUids();

    /**
     * @return Returns the wrapped object.
     */
    public Object getWrappedObject();
}
