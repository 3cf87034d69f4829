package com.fenvolio.dm.repository;

import com.fenvolio.dm.common.assertion.Assertion;
import com.fenvolio.dm.util.DmTimer;
import com.fenvolio.dm.util.Properties;
import com.fenvolio.dm.util.StringTokenizer;
import com.fenvolio.dm.util.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads the appropriate properties for the server application
 *
 *
 */

public class DmApplicationProperties implements ApplicationProperties
{
    private static final Logger LOG  = Logger.getLogger(DmApplicationProperties.class);
    public static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id$";


    private static final String SLEEP_INTERVAL_PROPERTY = "com.fenvolio.dm.config.refresh-interval";

    private static long SLEEP_INTERVAL = 60 * 1000; // 1 minute

 	private Timer reconfigureTimer = new DmTimer(this, true);
    protected static ApplicationProperties instance  = null;
    private long lastModifiedTimeStamp = 0L;
    protected static java.util.Properties applicationProperties = new Properties();
    private HashMap propertyChangeListeners = new HashMap();

    private static final String APPLICATION_PROPERTY_NAME = "application";

	protected DmApplicationProperties()
	{
		readConfiguration();

		reconfigureTimer.schedule( new ReconfigureTask(), SLEEP_INTERVAL, SLEEP_INTERVAL );

	}

    public static void initialiseApplicationProperties()
    {
        String configFileProperty = System.getProperty("com.fenvolio.dm.config-file");

        if (configFileProperty != null)
        {
            StringTokenizer st = new StringTokenizer(configFileProperty, ',');
            List list = new ArrayList();

            while (st.hasNext())
            {
                String fname = (String)st.next();

                if (new File(fname).exists())
                {
                    list.add(fname);
                }
            }

            if (list.size() == 0)
            {
                LOG.fatal("None of the specified properties files exist.  Please check System property [com.fenvolio.dm.config-file]");
            }

            CONFIG_FILES = (String[])list.toArray(new String[list.size()]);
        }

        Assertion.assertNotNull("Config file cannot be null [property=com.fenvolio.dm.config-file, file=" + configFileProperty + "]", CONFIG_FILES);

        String sleepTime = System.getProperty(SLEEP_INTERVAL_PROPERTY);

        if (sleepTime != null)
        {
            try
            {
                SLEEP_INTERVAL = Long.parseLong(sleepTime);
            }
            catch (NumberFormatException e)
            {
                LOG.warn("Failed to parse number [sleep-time=" + sleepTime + "]", e);
            }

        }

        if (instance instanceof DmApplicationProperties)
        {
            ((DmApplicationProperties) instance).reconfigureTimer.cancel();
        }

        instance = new DmApplicationProperties();
    }

	private void readConfiguration()
	{
        boolean reload = false;

        for (int i = 0; i < CONFIG_FILES.length; ++i)
        {
        	File file = new File(CONFIG_FILES[i]);

            if (!file.exists())
            {
                 LOG.fatal("Application configuration file does not exist [file=" + CONFIG_FILES[i] + "]");
            }

            long currentLastModifiedTimeStamp = file.lastModified();

            if (currentLastModifiedTimeStamp > lastModifiedTimeStamp)
            {
                reload = true;
                break;
            }
        }
        
		if (reload)
        {
            java.util.Properties newProperties = new Properties();

            LOG.info("Config file(s) have changed, reloading");

            long previousTimeStamp = lastModifiedTimeStamp;
            lastModifiedTimeStamp = System.currentTimeMillis();
            boolean complete = true;
            
            for (int i = 0; i < CONFIG_FILES.length; ++i)
            {
                complete &= readConfiguration(CONFIG_FILES[i], newProperties);
            }

            if (!complete && previousTimeStamp != 0L)
            {
                // a file could not be read on a reload: keep the live settings and try again at the next check
                lastModifiedTimeStamp = previousTimeStamp;
                return;
            }

            java.util.Properties oldProperties = DmApplicationProperties.applicationProperties;
            DmApplicationProperties.applicationProperties = newProperties;
            fireChanges(oldProperties, newProperties);
		}
	}

	private boolean readConfiguration(String configFile, java.util.Properties properties)
	{
        InputStream is = null;

    	try
    	{
            is = new FileInputStream(configFile);

    		properties.load(is);
    		return true;
		}
		catch (Throwable e)
		{
			LOG.fatal("Could not read the Application configuration file: " + configFile, e);
			return false;
		}
		finally
		{
			if (is != null)
			{
            	try
            	{
                	is.close();
            	} catch (IOException e) {
					LOG.error("Failed to close input stream", e);
                }
			}
		}
	}

	/**
	 *
	 * Returns the application name
	 */

	public String getName()
	{
		return applicationProperties.getProperty("com.fenvolio.dm.application");
	}


	/**
	 *
	 * Gets a boolean property
	 * @param String property name
	  * @param boolean default value
	 * @return boolean value for the property
	 */

	public boolean getProperty(String propName, boolean defValue)
	{
		String value = applicationProperties.getProperty(propName);
		boolean ret;

		if( value == null )
		{
			value = Boolean.toString(defValue);
			LOG.info("Did not find value for property " + propName + ", using default value '" + value + "'");
			ret = defValue;
		}
		else
		{
			LOG.info("For property " + propName + ", got value '" + value + "'");
			value = value.toLowerCase();
			if( value.equals("true") )
			{
				ret = true;
			}
			else if( value.equals("false") )
			{
				ret = false;
			}
			else
			{
				LOG.error("Boolean value of property " + propName + " should be 'true' or 'false'." +
					" Got value: '" + applicationProperties.getProperty(propName) + ".");
				ret = defValue;
			}
		}
		return ret;
	}


	/**
	 *
	 * Gets an integer property
	 * @param String property name
		 * @param int default value
	 * @return int value for the property
	 */

	public int getProperty(String propName, int defValue)
	{
		String value = applicationProperties.getProperty(propName);
		int intValue = defValue;

		if( value != null )
		{
			try
			{
				intValue = Integer.parseInt(value);
			}
			catch( NumberFormatException e )
			{
	            LOG.warn("Failed to parse numeric(int) property, returning default " + ", [name=" + propName + ", value=" + value + ", default=" + defValue + "]", e);
			}
		}
		return intValue;
	}


	/**
	 *
	 * Gets a long property
	 * @param String property name
		 * @param long default value
	 * @return long value for the property
	 */

	public long getProperty(String propName, long defValue)
	{
		String value = applicationProperties.getProperty(propName);
		long longValue = defValue;

		if( value != null )
		{
			try
			{
				longValue = Long.parseLong(value);
			}
			catch( NumberFormatException e )
			{
                LOG.warn("Failed to parse numeric(long) property, returning default " + ", [name=" + propName + ", value=" + value + ", default=" + defValue + "]", e);
			}
		}
		return longValue;
	}

    /**
     * Retrieves the text for the property specified. If the property has not
     * been found, the default value is returned. This
     * method can be used even if you don't care that property does not exist.
     *
     * @param propName a key for the property text
     * @param defValue a default text to use if a property does not exist
     * @return String of text for the key property, or default value
     */
    public String getProperty(String propName, String defValue)
    {
        return applicationProperties.getProperty(propName, defValue);
    }

	/**
	 *
	 * Returns all the properties
	 */

	public java.util.Properties getProperties()
	{
		// do not return original
		return (java.util.Properties)applicationProperties.clone();
	}


	/**
	 *
	 * Gets a string property
	 * property name
	 */

	public String getProperty(String propName)
	{
		return applicationProperties.getProperty(propName);
	}


	/**
	 *
	 * Gets the property as a map.  The property value is parsed in the properties file format (key=value entries).
	 * property name
	 */

	public java.util.Properties getPropertyMap(String propName)
	{
		String valueString = applicationProperties.getProperty(propName);
		java.util.Properties map = new Properties();

		if (valueString != null)
		{
            try
            {
                // read the property value as characters, so none above code 255 is cut to a byte

                final StringReader reader = new StringReader(valueString);
                map.load(reader);
                reader.close();
            }
            catch(IOException e)
            {
                LOG.warn("Failed to parse property [key=" + propName + ", value=" + valueString + ", e=" + e.getMessage() + "].", e);
            }
		}

		return map;
	}


	/**
	 *
	 * Gets the property as an array of strings.  Similar to the String.tokenizer
	 * property name
	 */

	public String[] getPropertyList(String propName)
	{
		return getPropertyList(propName, ',');
	}


	/**
	 *
	 * Gets the property as an array of strings.  Similar to the String.tokenizer
	 * @param propName
	  * @param delimiter
	 */

	public String[] getPropertyList(String propName, char delimiter)
	{
		String valueString = applicationProperties.getProperty(propName);
		List values = new ArrayList();

		if (valueString != null)
		{
			StringTokenizer st = new StringTokenizer(valueString, delimiter);

			while (st.hasNext())
			{
				String token = ((String)st.next()).trim();

				if (!"".equals(token))
				{
					values.add(token);
				}
			}
		}

		return (String[])values.toArray(new String[values.size()]);
	}

	/**
	 *
	 * Gets the property as an array of strings.
	 * @param propName
	  * @param propName the alternate property
	 */

	public String[] getPropertyList(String propName, String replacementPropName)
	{
		return getPropertyList( propName, replacementPropName, ',');
	}

	/**
	 *
	 * Gets the property as an array of strings.
	 * @param propName
	  * @param propName the alternate property
	 * @param delimiter
	 */

	public String[] getPropertyList(String propName, String replacementPropName, char delimiter)
	{
		if( applicationProperties.containsKey( propName ) )
		{
			return getPropertyList( propName, delimiter );
		}
		else
		{
			return getPropertyList( replacementPropName, delimiter );
    }
    }

	/**
	 *
	 * General method which invokes the PropertyChangeListeners
	 *
	 */
	private void fireChanges(java.util.Properties oldProperties, java.util.Properties newProperties)
	{
        if (LOG.isDebugEnabled()){
            LOG.debug("old properties: " + oldProperties);
            LOG.debug("new properties: " + newProperties);
        }

    	try
    	{

    		// are there any new properties?

        	Iterator newEntries = newProperties.entrySet().iterator();
        	while (newEntries.hasNext())
        	{
          		Map.Entry entry = (Map.Entry)newEntries.next();
          		if (!oldProperties.containsKey(entry.getKey()))
          		{
            			firePropertyChangeEvent((String)entry.getKey(), null, (String)entry.getValue());
          		}
          	}

        	// see if any properties are removed

        	Iterator oldEntries = oldProperties.entrySet().iterator();
        	while (oldEntries.hasNext())
        	{
          		Map.Entry entry = (Map.Entry)oldEntries.next();
          		if (!newProperties.containsKey(entry.getKey()))
          		{
            			firePropertyChangeEvent((String)entry.getKey(), (String)entry.getValue(), null);
          		}
          	}

        	// see if any properties have changed

        	Iterator commonEntries = oldProperties.entrySet().iterator();
        	while (commonEntries.hasNext())
        	{
          		Map.Entry entry = (Map.Entry)commonEntries.next();
          		Object newValue = newProperties.get(entry.getKey());

          		if (newValue != null && entry.getValue() != null && !newValue.equals( entry.getValue() ))
          		{
				    firePropertyChangeEvent((String)entry.getKey(), (String)entry.getValue(), (String)newValue);
          		}
          	}
        }
        catch( Throwable t )
        {
            LOG.warn( "Failed to fire changes", t );
        }
	}

	/**
	 *
	 * Notifies the registered PropertyChanngeListeners on a given property
	 * @param property  : property changed
	  * @param oldValue : old Value of the Property
	  * @param newValue : new value of the Property
	 */

	private synchronized void firePropertyChangeEvent(String property, String oldValue, String newValue)
	{         	HashSet listeners = (HashSet)propertyChangeListeners.get(property);

        if (listeners == null) return;

        PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);

      	Iterator i = listeners.iterator();

		while (i.hasNext())
		{
            try
            {
                ((PropertyChangeListener)i.next()).propertyChange(event);
            }
            catch (Throwable t)
            {
                LOG.warn( "Caught exception on property change notification", t );
            }
		}
	}

	/**
	 *
	 * Adds a ProrprtyChangeListener to be notified when a property
	 * changes.
	 * It is safe to register the same object more than once.
	 * @param property  : property to listen to
	 * @param listener a valid Object to be notified on property change
	 */

	public synchronized void addPropertyChangeListener(String property, PropertyChangeListener listener)
	{
		HashSet set = (HashSet)propertyChangeListeners.get(property);

		if (set == null)
		{
			set = new HashSet();
			propertyChangeListeners.put(property, set);
		}

		set.add(listener);
	}



	public Object setProperty( String name, String value ) {
		if( name == null || name.trim().length() == 0 )
			LOG.warn( "Property name not specified for value ["+value+"]" );

		Object prevValue = applicationProperties.setProperty( name, value );

		if( prevValue != null ){
			LOG.info("Updated propery ["+ name + "] " + "from ["+ prevValue + "] to ["+ value+"]");
		}
		else{
			LOG.info( "Added new propery ["+ name + "] = " + "[" + value +"]");
		}

		return prevValue;
	}

    public static void applicationPropertiesForTestingOnly( java.util.Properties properties )
    {
        instance = new DmApplicationProperties( properties );
    }

    public DmApplicationProperties( java.util.Properties properties )
    {
        applicationProperties = properties;
    }

    private static String[] CONFIG_FILES = null;
    private class ReconfigureTask extends TimerTask
    {
    	public void run()
    	{
    		readConfiguration();
    	}
    }
}
