package com.fenvolio.dm.container;

import com.fenvolio.dm.Factory;
import com.fenvolio.dm.repository.RepositoryLookupException;
import com.fenvolio.dm.util.logging.Logger;

import java.util.ArrayList;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
  * This is a generic implementation of a {@link Factory} that is used to
  * retrieve references to DMService objects. This implementation has been
  * created such that only one implementation will be required for all DMService's.
  */

public class ServiceFactory implements Factory {
    /** Logger */
    private static final Logger LOG = Logger.getLogger(ServiceFactory.class);

    /**
     * Constructor
     *	 
     */
    public ServiceFactory() {
        super();        
    }

    /**
     * get a DM Service instance using the MBeanServer.
     * The key passed in must be the unique MBean name for the service.
     * @param key The name of the Service to obtain.
     */
    public Object get(Object key) {
    	MBeanServer mbs = getMBeanServer();
        Set set = null;
        ObjectInstance objectInstance = null;
        DMService wrappedClassRef = null;
        
    	try {
			set = getMBeans(mbs, (String)key);
		} catch (MalformedObjectNameException e) {
			LOG.error("Error in getDMService() getting MBean...",e);
			throw new RepositoryLookupException("Error - Cannot find Service called: "+key, e);
		}
		if (set != null && !set.isEmpty()) {
			objectInstance = (ObjectInstance) set.iterator().next();
			try {
				wrappedClassRef = 
				  (DMService)mbs.invoke(objectInstance.getObjectName(), 
										  "getDMService",
										  new Object[]{"null"},
										  new String[]{String.class.getName()});
			} 
			catch (Exception e) {
				LOG.error("Error in getDMService() invoking MBeanServer DMService...",e);
				throw new RepositoryLookupException("Error - Cannot get Service called: "+key, e);
			}
			
		} else {
			throw new RepositoryLookupException("Error - Cannot find Service called: "+key);
		}
    	return wrappedClassRef;
    }
    
    /**
     * get MBean from the server passing in ObjectName Query
     * @param mbs
     * @return
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     */
    private Set getMBeans(MBeanServer mbs, String query) 
    throws MalformedObjectNameException {
    	return mbs.queryMBeans(new ObjectName(query), null);
    }
    
    /**
	 * always get the default (first found)
	 * bean server
	 * @return
	 * @throws RepositoryLookupException
	 */
	private MBeanServer getMBeanServer() throws RepositoryLookupException {
		try {
			ArrayList al = MBeanServerFactory.findMBeanServer(null);
			if (al == null || al.isEmpty()) {
				throw new RepositoryLookupException("There is no default MBeanServer");
			}
			return (MBeanServer) al.get(0);
		} catch (SecurityException e) {
			throw new RepositoryLookupException("Failed to access default MBeanServer. Reason="
											+ e.getMessage(), 
													e);
		}
	}

}
