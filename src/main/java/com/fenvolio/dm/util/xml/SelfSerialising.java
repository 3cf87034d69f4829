package com.fenvolio.dm.util.xml;

/**
 * This interface must be implemented by an XMLObject which implements its own string
 * serialisation. It is used to reduce the footprint of serialised data by providing
 * a means of creating key/value pair with strings keys
 *
 * For this to work, the implementing object must implement setField(name, value, parent) so that
 * fields can be populated.
 *
 */

public interface SelfSerialising
{

   public static final String VERSION_ID = "$Id$";

   public static final String CLASSNAME_DELIMITER = "@";
   public static final String FIELD_DELIMITER = "\t";
   public static final String FIELD_SPLITTER = "|";

   /**
    * Serialises an object to a string format.
    * It is advised that an object which composes its own serialise() value should
    * also implement setField(name, value, parent) accordingly
    *
    * @return String
    */
   public String serialise();

   /**
    * Provides the string represenation of each of an objects fields
    * 
    * Fields should be appended in the following format:
    * 1. One tab at the start of each field definition  
    * 2. The field value should be preceded by its name, with the name/value joined by "|"
    * 
    * eg
    * 		fields.append("\tATTRIBUTE_NAME|attributeValue")
    * 
    * @param fields StringBuffer
    */
	public void serialiseFields(StringBuffer fields);	
	
   
   /**
    * In order to deserialise an object which implements its own string
    * serialisation, set the fields in turn.
    *
    * @param name
    * @param value
    * @param parent
    */
   public void setField(String name, String value, Object parent);
}
