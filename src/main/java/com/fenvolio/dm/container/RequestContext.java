package com.fenvolio.dm.container;

import com.fenvolio.dm.util.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a Class that represents the data within a Request.
 * 
 */
public final class RequestContext {  //NO_UCD

    /** Logger */
	private static final Logger LOG = Logger.getLogger(RequestContext.class);

	private static final long serialVersionUID = 1L;

	/** Version id */
	public static final String VERSION_ID = "$Id$";
 
    /** 
     * Setup the thread local variables that will contain data for a given request;
     * each thread gets its own context.
     */
    private static ThreadLocal s_requestContext = new ThreadLocal() {
            protected Object initialValue() {
                return new RequestContext();
            }
        };
    
    /** Contains all the objects for a given request */
    private Map m_reqContextObjects = null;

    /**
     * Private constructor; instances are only created per thread.
     */
    private RequestContext() {
    	super();
        m_reqContextObjects = new HashMap();
    }

    /**
     * Add the object for the given name.
     *
     * @param key
     * @param o
     */
    public static void add(String key, Object o) {
    	if (key == null || o == null) {
            throw new IllegalArgumentException("Key or object not supplied");
        }
        RequestContext context = (RequestContext) s_requestContext.get();
        context.m_reqContextObjects.put(key, o);
    }

    /**
     * Obtain the associated object for the given key.
     *
     * @param key
     * @return Object
     */
    public static Object get(String key) {

        RequestContext context = (RequestContext) s_requestContext.get();
        return context.m_reqContextObjects.get(key);

    }

    /**
     * Obtain the request context data as a Map.
     *
     * @return Map
     */
    public static Map getAll() {
        RequestContext context = (RequestContext) s_requestContext.get();
        return Collections.unmodifiableMap(context.m_reqContextObjects);
    }

    /**
     * Clear the request map.
     */
    public static void clear() {
        RequestContext context = (RequestContext) s_requestContext.get();
        context.m_reqContextObjects.clear();
    }

}
