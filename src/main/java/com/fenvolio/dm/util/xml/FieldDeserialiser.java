package com.fenvolio.dm.util.xml;

/**
 * This interface interprets field values for an object given a String serialisation of that
 * field.
 */
public interface FieldDeserialiser
{
   public static final String VERSION_ID = "$Id$";

   /**
    *
    * @param object The object whose field is being set.
    * @param serialisedField The serialised field value.
    */
   public void setValue(Object object, String serialisedField);


}
