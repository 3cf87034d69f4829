/*
 * Writes and reads the tab-separated "name|value" field list used by SelfSerialising objects. The
 * appendField overloads render each value as text and add one "\tname|value" entry. populateFields
 * splits such a list back into setField calls.
 */
package com.fenvolio.dm.util.xml;

import java.math.BigDecimal;
import java.util.Date;
import java.util.StringTokenizer;

public class SerialisationUtils
	{
		
		public static void appendField(StringBuffer fields, String name, boolean item)
			{
				appendField(fields, name, "" + item);
			}	
		
		public static void appendField(StringBuffer fields, String name, long item)
			{
				appendField(fields, name, "" + item);
			}

		public static void appendField(StringBuffer fields, String name, Date item)
			{
				// A null Date, BigDecimal or String adds no entry, so that field is simply absent
				// when the list is read back.
				if (item == null)
					return;
				// Dates are stored as epoch milliseconds.
				appendField(fields, name, "" + item.getTime());
			}			

		public static void appendField(StringBuffer fields, String name, BigDecimal item)
			{
				if (item == null)
					return;
				appendField(fields, name, item.toString());
			}			
		
		public static void appendField(StringBuffer fields, String name, String item)
			{
				if (item == null)
					return;
				fields.append(SelfSerialising.FIELD_DELIMITER).append(name).append(SelfSerialising.FIELD_SPLITTER).append(item);
			}		
		
		public static void populateFields(SelfSerialising target, String parameterString)
			{
	      // StringTokenizer drops empty tokens, so the leading tab on each entry yields no empty
	      // field.
	      StringTokenizer tokenizer = new StringTokenizer(parameterString, SelfSerialising.FIELD_DELIMITER);

	      while (tokenizer.hasMoreElements())
	      {
	         String keyValue = (String) tokenizer.nextElement();
	         int split = keyValue.indexOf(SelfSerialising.FIELD_SPLITTER);

	         // Splitting at the first "|" lets a value contain "|"; a token with no "|" makes
	         // substring throw.
	         String parameterName=keyValue.substring(0,split);
	         String value="";
	         if (split< keyValue.length())
	         {
	            value=keyValue.substring(split+1);

	         }
	         target.setField(parameterName, value, target);
	      }			
			}
		
	}
