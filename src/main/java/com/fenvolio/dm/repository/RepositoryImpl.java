/*
 * Serves repository lookups by handing each kind to its own injected Factory, for services,
 * caches, EJBs, JNDI resources and message senders, and each factory must be set through its
 * setter before the matching lookup runs. Singletons are created once per class and kept, named
 * objects live in a key map guarded by this object's lock, and objects registered through
 * setJndiResource take precedence over the JNDI factory.
 */
package com.fenvolio.dm.repository;

import com.fenvolio.dm.DigitalMarketsRuntimeException;
import com.fenvolio.dm.Factory;
import com.fenvolio.dm.container.DMService;
import com.fenvolio.dm.container.EJBFactory;
import com.fenvolio.dm.msgbus.MsgSender;
import com.fenvolio.dm.persistence.Cache;
import com.fenvolio.dm.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Dependency injected version of the repository
 * singleton class.
 *
 */

public class RepositoryImpl implements Repository
{
    private static final Logger LOG = Logger.getLogger(RepositoryImpl.class);

    /**
     * Factories stay null until their setter is called, so a lookup through an unset factory fails
     * with a NullPointerException.
     */
    private Factory dmServiceFactory            = null;
    private Factory cacheFactory                = null;
    private Factory ejbFactory                  = null;
    private Factory jndiFactory                 = null;
    private Factory messageSenderFactory        = null;

    /**
     * Keyed by Class, filled lazily by getSingleton and guarded by locking on the map itself.
     */
    private Map singletonMap                    = new HashMap();
    private Map objectMap                       = new HashMap();
    /**
     * Entries here shadow the JNDI factory for the same name; getJndiResource tests containsKey,
     * so a name mapped to null still returns null from here.
     */
    private Map jndiOverrideMap                 = new HashMap();

    public void setDMServiceFactory(Factory  dmServiceFactory )
    {
        this.dmServiceFactory = dmServiceFactory;
    }

    public void setCacheFactory(Factory cacheFactory )
    {
        this.cacheFactory = cacheFactory;
    }

    public void setEJBFactory(Factory ejbFactory )
    {
        this.ejbFactory = ejbFactory;
    }

    public void setInitialContextFactory(Factory jndiFactory )
    {
        this.jndiFactory = jndiFactory;
    }

    public void setMsgSenderFactory(Factory messageSenderFactory)
    {
        this.messageSenderFactory = messageSenderFactory;
    }

    public DMService getDMService(String primaryKey)
    {
        return (DMService) dmServiceFactory.get(primaryKey);
    }

    public Cache getCache(Class cacheClass)
    {
        return (Cache) cacheFactory.get(cacheClass);
    }

    public Object getSingleton(Class className)
    {
        Object returnObj;

        // Locking the map makes the check and the create one step, so two threads asking for the
        // same class share one instance. newInstance needs an accessible no-argument constructor;
        // if it fails, nothing is stored and the next call tries again.
        synchronized (singletonMap)
        {
            returnObj = singletonMap.get(className);

            if (returnObj == null)
            {
                try
                {
                    returnObj = className.newInstance();
                }
                catch(Exception ex)
                {
                    throw new DigitalMarketsRuntimeException("Unable to instantiate singleton of type " + className.getName(), ex);
                }

                singletonMap.put(className, returnObj);
            }
        }

        return returnObj;
    }

    public Object getEJBLocal(String jndiName)
    {
        return ejbFactory.get(jndiName);
    }

    /**
     * The remote interface is set on the shared factory before the lookup, so ejbFactory must be
     * an EJBFactory or the cast throws ClassCastException.
     */
    public Object getEJBRemote(String primaryKey, Class interfaceClass)
    {
        ((EJBFactory)ejbFactory).setRemoteLookup(interfaceClass);
        return ejbFactory.get(primaryKey);
    }

    public Object getJndiResource(String jndiString)
    {
        if (jndiOverrideMap.containsKey(jndiString))
        {
            return jndiOverrideMap.get(jndiString);
        }
        else
        {
            return jndiFactory.get(jndiString);
        }
    }

    public MsgSender getMsgSender(String channel)
    {
        return (MsgSender) messageSenderFactory.get(channel);
    }

    public void setJndiResource(String jndiString, Object object)
    {
        jndiOverrideMap.put(jndiString, object);
    }

    protected Factory getCacheFactory()
    {
        return cacheFactory;
    }

    /**
     * Replaces any object already under the key. exists takes the same reentrant lock, so the
     * check and the store happen as one step.
     */
    public synchronized void put(String key, Object object)
    {
        if (key == null || object == null)
        {
            throw new IllegalArgumentException("Null arguments not allowed");
        }

        if( exists(key) )
            LOG.info("Updated instance ["+ object.toString() +"] of type ["+ object.getClass().getName() + "]" + " with key ["+ key + "]");
        else
            LOG.info("Added instance ["+ object.toString() +"] of type ["+ object.getClass().getName() + "]" + " with key ["+ key + "]");

        objectMap.put(key, object);
    }

    /**
     * A missing key throws IllegalArgumentException instead of returning null, so callers unsure
     * of a key should call exists first.
     */
    public synchronized Object get(String key)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Null arguments not allowed");
        }

        if( !exists(key) )
            throw new IllegalArgumentException("Object not found for key ["+ key + "]");

        return objectMap.get(key);
    }

    public synchronized void remove(String key)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Null arguments not allowed");
        }

        if( !exists(key) )
            throw new IllegalArgumentException("Object not found for key ["+ key + "]");

        // object cannot be null here, because put rejects null values and the key was just
        // checked.
        Object object = objectMap.remove(key);

        LOG.info("Removed instance ["+ object.toString() +"] of type ["+ object.getClass().getName() + "]" + " with key ["+ key + "]");
    }

    public synchronized boolean exists(String key)
    {
        return objectMap.containsKey(key);
    }
}
