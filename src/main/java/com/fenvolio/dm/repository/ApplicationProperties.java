package com.fenvolio.dm.repository;

import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * This is the interface for reading the engine configuration.
 *
 *
 */

public interface ApplicationProperties 
{

	/**
	* 
 	* Returns the application name 
 	*/
	public String getName();
	
	
	/**
	* 
 	* Gets a boolean property
	 * 
 	* @param String property name
	 * @param boolean default value
	 * @return boolean value for the property
	 */
	public boolean getProperty(String propName, boolean defValue);
	
	
	/**
	* 
 	* Gets an integer property
 	* 
 	* @param String property name
 	* @param int default value
	 * @return int value for the property
	 */
	public int getProperty(String propName, int defValue);
	
	
	/**
	* 
 	* Gets a long property
	 * 
 	* @param String property name
	 * @param long default value
	 * @return long value for the property
 	*/
	public long getProperty(String propName, long defValue);
  
	 
	/**
 	* Retrieves the text for the property specified. If the property has not been found, the default value is returned.
 	* This method can be used even if you don't care that property does not exist.
 	* @param propName a key for the property text
 	* @param defValue a default text to use if a property does not exist
 	* @return String of text for the key property, or default value
 	*/
 	public String getProperty(String propName, String defValue);

 	 
	/**
	* 
 	* Returns all the properties 
 	*/
	public Properties getProperties();
	
	 
	/**
	* 
 	* Gets a string property 
 	* property name
 	*/
	public String getProperty(String propName);
	
	
	/**
	* 
 	* Gets the property as a map.  The property value is parsed in the properties file format (key=value entries).
 	* property name
 	*/
	public Properties getPropertyMap(String propName);
	
	
	/**
	* 
 	* Gets the property as an array of strings.  Similar to the String.tokenizer 
 	* property name
 	*/
	public String[] getPropertyList(String propName);
	
	 
	/**
	* 
 	* Gets the property as an array of strings.  Similar to the String.tokenizer 
 	* @param propName
	 * @param delimiter
 	*/
	public String[] getPropertyList(String propName, char delimiter);
	
	 
	/**
	* 
 	* Gets the property as an array of strings.
 	* @param propName
	 * @param propName the alternate property
 	*/
	public String[] getPropertyList(String propName, String replacementPropName);
	
	/**
	* 
 	* Gets the property as an array of strings.
 	* @param propName
	 * @param propName the alternate property
	 * @param delimiter
 	*/
	public String[] getPropertyList(String propName, String replacementPropName, char delimiter);
	
	
	/**
	* 
 	* Adds a ProrprtyChangeListener to be notified when a property
	 * changes.
	 * It is safe to register the same object more than once.
	 * @param property  : property to listen to
 	* @param listener a valid Object to be notified on property change
 	*/
	public void addPropertyChangeListener(String property, PropertyChangeListener listener);
	
	public Object setProperty(String key, String value);

}
