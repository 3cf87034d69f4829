/*
 * Raised by Converter implementations when marshalling or unmarshalling fails, optionally wrapping
 * the underlying cause.
 */
package com.fenvolio.dm.util.xml;

import com.fenvolio.dm.DigitalMarketsException;

public class ConverterException extends DigitalMarketsException{

    public ConverterException(){
        super();
    }
    public ConverterException(String message){
        super(message);
    }

    public ConverterException(String message,Throwable root){
        super(message,root);
    }
}
