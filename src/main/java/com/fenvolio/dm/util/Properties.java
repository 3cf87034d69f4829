/*
 * Properties map that drops any entry whose value is the marker <void>, and that can parse one
 * property's value as a further set of properties. Both constructors pass straight through to
 * java.util.Properties, so defaults lookup and loading behave as in that class apart from the
 * filtering in put.
 */
package com.fenvolio.dm.util;

import com.fenvolio.dm.util.logging.Logger;

import java.io.IOException;
import java.io.StringReader;

public class Properties extends java.util.Properties {

    private static final Logger LOG = Logger.getLogger(Properties.class);
    
    public static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id$";
    
    public Properties() {
        super();
    }

    public Properties(java.util.Properties defaults) {
        super(defaults);
    }
    
    public static final String VOID_VALUE = "<void>";
    
    /**
     * Calls <tt>Hashtable.put</tt>.<br>
     * Excluding voided value.<br><br>
     *
     * <b>Example</b>
     * <pre><code>
     * <p>
     * Properties&nbsp    pro = new Properties();
     * XMLOutputStream&nbsp            xml = new XMLOutputStream();
     * <p>
     * pro.put("b", "bValue");
     * pro.put("a", "aValue");
     * pro.put("c", "cValue");
     * pro.put("d", "<void>");
     * pro.put("a", "newValue");
     * <p>
     * xml.open(System.out);
     * pro.storeToXML(xml, "Test");
     * </code></pre>
     *
     * <b>Output</b>
     * <pre><code>
     *
     *     &lt;?xml version="1.0" encoding="UTF-8"?&gt;
     *     &lt;!DOCTYPE properties SYSTEM "http://java.sun.com/dtd/properties.dtd"&gt;
     *     &lt;properties&gt;
     *     &lt;comment&gt;Test&lt;/comment&gt;
     *     &lt;entry key="b"&gt;bValue&lt;/entry&gt;
     *     &lt;entry key="a"&gt;newValue&lt;/entry&gt;
     *     &lt;entry key="c"&gt;cValue&lt;/entry&gt;
     *     &lt;/properties&gt;
     *
     * </code></pre>
     *
     * @param key to put into the properties
     * @param value to put into the properties
     *
     * @see java.util.Hashtable#put(Object,Object)
     */
    public synchronized Object put(Object key, Object value) {
        
        // A voided put returns null and leaves any earlier value for the key in place, so <void>
        // cannot remove or blank an entry. The match is exact and case-sensitive.
        if ( VOID_VALUE.equals(value) ) {
            
            LOG.info("Excluded void property. [key=" + key + ", value=" + value + "]");
            
            return null;
        }
        
        return super.put(key, value);
    }
    
    /**
     * Return an instance of Properties that is created at a property value that
     * is nested inside this Properties object.
     *
     * <p>Should a nested property not exist, or fail to load into the Properties
     * object an empty Properties object is returned.
     *
     * @param key to the nested properties
     *
     * @return an empty or loaded, nested Properties
     */
    public Properties getNestedProperties(String key) {
        // getProperty also falls back to the defaults, so the nested text can come from them.
        String valueString = getProperty(key);

        final Properties nested = new Properties();

        if (valueString != null) {

            try {
                final StringReader reader = new StringReader(valueString);

                // The value text is read as a properties file of characters, and its escapes are
                // decoded by load. Example: a value of x=1 gives a nested object holding x=1; a
                // missing key gives an empty one.
                nested.load(reader);

                reader.close();
            }
            catch (IOException e) {
                // On failure the warning is logged and the nested object is still returned.
                LOG.warn("Failed to parse property [key=" + key + ", value=" + valueString + ", e=" + e.getMessage() + "].", e);
            }

        }
        return nested;
    }
}
