package com.fenvolio.dm.common.dataobject;

import java.io.Serializable;

/**
 * A data object that the converters turn into XML and back.
 */
public interface XMLObject extends Serializable {
    public static final String VERSION_ID = "$Id$";
}
