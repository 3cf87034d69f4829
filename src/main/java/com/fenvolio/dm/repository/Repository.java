package com.fenvolio.dm.repository;

import com.fenvolio.dm.container.DMService;
import com.fenvolio.dm.msgbus.MsgSender;
import com.fenvolio.dm.persistence.Cache;

public interface Repository
{





    public static final String VERSION_ID = "$Id$";

    //DM service lookup
    DMService   getDMService(String primaryKey);

    //Cache lookup
    Cache       getCache(Class cacheClass);

    //Singletons  lookup
    Object      getSingleton(Class className);

    //Other object lookup
    void        put(String key, Object object);
    Object      get(String key);
    boolean     exists(String key);
    void        remove(String key);

    // EJB Local
    Object      getEJBLocal(String jndiName);

    // EJB by Remote Lookup
    Object      getEJBRemote(String primaryKey, Class interfaceClass);

    //JNDI
    Object      getJndiResource(String jndiString);
    // Messaging object lookup
    MsgSender getMsgSender(String    channel);
    void      setJndiResource(String jndiString, Object object);

}
