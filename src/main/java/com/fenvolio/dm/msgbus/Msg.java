package com.fenvolio.dm.msgbus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Msg represents the object that is passed around the application for
 * processing. Properties, objects can be associated to this object.
 */
public class Msg implements Serializable {
    
    /**
     * Version of the serialized object.
     */
    public static final long serialVersionUID = 1L;
    
    /** CVS version */
    public static final String VERSION_ID = "$Id$";

    // start property names

    /**
     * TIME_STAMP
     */
    public static final String TIME_STAMP = "TIME_STAMP";

    /**
     * UIDS
     */
    public static final String UIDS = "UIDS";

    /**
     * REPLY_QUEUE
     */
    public static final String REPLY_QUEUE = "REPLY_QUEUE";

    /**
     * CORRELATION_ID
     */
    public static final String CORRELATION_ID = "CORRELATION_ID";

    /**
     * MESSAGE_SEND_TIMEOUT
     */
    public static final String MESSAGE_SEND_TIMEOUT = "MESSAGE_SEND_TIMEOUT";

    /**
     * TIME_STAMP_AS_LONG
     */
    public static final String TIME_STAMP_AS_LONG = "TIME_STAMP_AS_LONG";
    
    // end property names

    /**
     * The object that make up this payload
     */
    private Object payload;

    /**
     * The associated properties for this payload
     */
    private Map properties;

    /**
     * Default constructor to ensure lists is populated.
     */
    public Msg() {
        properties = new HashMap();
        properties.put(TIME_STAMP, Calendar.getInstance());
        properties.put(UIDS, new ArrayList());
    }

    /**
     * Constructor that takes the object for the Msg.
     *
     * @param payload
     */
    public Msg(Object payload) {
        this.payload = payload;
        properties = new HashMap();
        properties.put(TIME_STAMP, Calendar.getInstance());
        properties.put(UIDS, new ArrayList());
    }

    /**
     * Constructor that takes a payload and a Map of properties
     *
     * @param payload
     * @param properties
     */
    public Msg(Object payload, Map properties) {
        this.payload = payload;

        // Take a copy of incoming props, in case they are modified afterwards
        this.properties = new HashMap(properties);

        this.properties.put(UIDS, new ArrayList());
        this.properties.put(TIME_STAMP_AS_LONG, new Long(System.currentTimeMillis()));
    }

    /**
     * Set the object for the payload.
     *
     * @param o
     */
    public void setPayload(Object o) {
        payload = o;
    }

    /**
     * Obtain the object that make up the payload.
     *
     * @return Object
     */
    public Object getPayload() {
        return payload;
    }

    /**
     * Obtain the list of properties.
     *
     * @return Map
     */
    public Map getProperties() {
        return properties;
    }

    /**
     * Set the property Map.
     *
     * @param map
     */
    public void setProperties(Map map) {
        properties = map;
    }

    /**
     * Add the property to the property Map.
     *
     * @param name
     * @param prop
     */
    public void addProperty(String name, Object prop) {
        if (name == null || prop == null) {
            throw new IllegalArgumentException("Cannot enter a null name or value");
        }
        properties.put(name, prop);
    }

    /**
     * Obtain the given property by name
     * from the property Map.
     *
     * @param name
     * @return Object
     */
    public Object getProperty(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Cannot enter a null name");
        }
        return properties.get(name);
    }

    /**
     * Add a uid to the list of UIDS already received for this message.
     *
     * @param uid
     */
    public void addUid(String uid) {
        if (uid == null) {
            throw new IllegalArgumentException("Cannot enter a null uid");
        }

        getUids().add(uid);
    }

    /**
     * Set the list of uids for this msg.  All existing uids will be over-written.
     *
     * @param lst List of UIDs
     */
    public void setUids(Collection lst) {
        if (lst == null) {
            throw new IllegalArgumentException("Cannot add a null uid list");
        }
        properties.put(UIDS, new ArrayList(lst));
    }

    /**
     * Get the list of uids for this msg.
     * 
     * @return List of UIDs
     */
    public Collection getUids() {
        return (List) properties.get(UIDS);
    }

    /**
     * Get the first uid in the list for this message.
     *
     * @return String first uid, or null if the message has none
     */
    public String getUid() {
        List uids = (List) properties.get(UIDS);
        return uids.isEmpty() ? null : (String) uids.get(0);
    }

}
