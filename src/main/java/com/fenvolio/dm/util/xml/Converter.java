/*
 * Declares two-way conversion between objects and XML strings, with ConverterException signalling
 * any failure.
 */
package com.fenvolio.dm.util.xml;

import com.fenvolio.dm.common.dataobject.XMLObject;

public  interface Converter {
    public static final String
        VERSION_ID = "$Id$";

    public String convert(Object o)
        throws ConverterException;
    public  XMLObject convert(String s)
        throws ConverterException;
}
