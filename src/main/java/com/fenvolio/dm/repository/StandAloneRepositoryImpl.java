package com.fenvolio.dm.repository;

import com.fenvolio.dm.Factory;
import com.fenvolio.dm.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Special Repository Implementation for handling lookups for a standalone application.
 * All other lookups are the same as the base class, but EJB and JNDI lookups
 * are served from explicitly registered objects.
 *
 *
 */

public class StandAloneRepositoryImpl extends RepositoryImpl
{
    private static final Logger LOG = Logger.getLogger(StandAloneRepositoryImpl.class);

    private Map jndiSubstituteMap = new HashMap();

    public void setEJBFactory(Factory ejbFactory ) { ;}

    public void setInitialContextFactory(Factory jndiFactory ) { ;}

    public Object getEJBLocal(String jndiName)
    {
        return jndiSubstituteMap.get(jndiName);
    }

    public Object getEJBRemote(String primaryKey, Class interfaceClass)
    {
        return jndiSubstituteMap.get(primaryKey);
    }

    public Object getJndiResource(String jndiString)
    {
        return jndiSubstituteMap.get(jndiString);
    }

    public void setJndiResource(String jndiString, Object object)
    {
        jndiSubstituteMap.put(jndiString, object);
    }
}
