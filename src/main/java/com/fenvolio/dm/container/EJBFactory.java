package com.fenvolio.dm.container;

import com.fenvolio.dm.Factory;
import com.fenvolio.dm.repository.RepositoryLookupException;
import com.fenvolio.dm.util.logging.Logger;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This is a generic implementation of a {@link Factory} that is used to
 * retrieve references to EJB home interfaces. This implementation has been
 * created such that only one implementation will be required for all EJB's.
 */

public class EJBFactory implements Factory {
    /** Logger */
    private static final Logger LOG = Logger.getLogger(EJBFactory.class);

    /** JNDI Context */
    private Context context;

    /** key EJB name value EJB Home */
    private Map ejbLocalHomes = Collections.synchronizedMap(new HashMap());

    /**
     * flag to know to lookup remote EJB's, kept per thread. This is reset everytime
     * an EJB is looked up so you won't have to set this flag everytime
     */
    private ThreadLocal remoteLookup = new ThreadLocal();

    /** the remote classname to be used, kept per thread */
    private ThreadLocal remoteClassName = new ThreadLocal();

    /**
     * Constructor
     *
     */
    public EJBFactory() {
        super();
        try {
            context = new InitialContext();
        } catch (NamingException x) {
            throw new RepositoryLookupException(x);
        }
    }

    /**
     * Make this thread's next lookup a remote one, narrowing the home to the given class.
     */
    public void setRemoteLookup(Class className) {
        remoteLookup.set(Boolean.TRUE);
        remoteClassName.set(className);
    }

    /**
     * look up the EJB by the given name.
     * <p/>
     *       The create() method of the home is invoked by reflection.
     * </p>
     * @param key The name of the EJB to obtain.
     */
    public Object get(Object key) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("About to retrieve an EJB [name=" + key + "]");
        }
        try {
            if (remoteLookup.get() != null) {
                return getRemote((String) key, (Class) remoteClassName.get());
            }
            EJBLocalHome home = (EJBLocalHome) ejbLocalHomes.get(key);
            if (home == null) {
                // We haven't seen this EJB yet, so do a lookup, and cache the
                // returned home reference for future use.
                home = (EJBLocalHome) context.lookup((String) key);
                ejbLocalHomes.put(key, home);
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("dynamically (reflection) getting EJB [home="
                        + home.getClass() + ", method=create()]");
            }
            Method m = home.getClass().getMethod("create", null);
            return m.invoke(home, null);
        } catch (Exception e) {
            throw new RepositoryLookupException(e);
        } finally {

            remoteClassName.set(null);
            remoteLookup.set(null);

        }

    }

    /**
     *  look up a remote ejb home, narrow it to the given class and
     *  call its get method with no args.
     *  this is only used if setRemoteLookup was called on this thread.
     * @param jndiName the JNDI name of the remote home
     * @param className the class to narrow the home to
     * @return the result of the get method
     */
    private Object getRemote(String jndiName, Class className) {
        try {
            EJBHome home = (EJBHome) PortableRemoteObject.narrow(context.lookup(jndiName), className);
            Method m = home.getClass().getMethod("get", null);
            return m.invoke(home, null);
        } catch (Exception e) {
            throw new RepositoryLookupException(e);
        }
    }

}
