package com.fenvolio.dm.container;

import com.fenvolio.dm.Factory;
import com.fenvolio.dm.repository.RepositoryLookupException;
import com.fenvolio.dm.util.logging.Logger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This is a generic implementation of a {@link Factory} that is used to
 * retrieve objects from InitialContext objects of JNDI providers.
 */

public class InitialContextFactory implements Factory {
    /** Logger */
	private static final Logger LOG = Logger.getLogger(InitialContextFactory.class);

	/** Constant for local JNDI context */
    private static final String LOCAL = "LOCAL";
    
    /** Stores the named Contexts */
    private Map contexts = new HashMap(); 
    
    /** Current context name */
    private String contextName = LOCAL;

    /**
     * Constructor
     */
    public InitialContextFactory() {
        super();
        try {
        	// Add the default context; for retrieving objects from the local JNDI provider.
        	contexts.put(LOCAL, new InitialContext());
        } catch (NamingException x) {
            throw new RepositoryLookupException(x);
        }
	}
    

    /**
     * Stores the named Context and selects it for the next lookup.
     *
     * @param contextName 
     * @param lookupConfig JNDI config for this named context
     */
    public void setRemoteContextLookup(String contextName, Hashtable lookupConfig) {
    	// simple check to ensure we will not put null vals into the map
    	if (contextName == null || lookupConfig == null) {
    		throw new IllegalArgumentException("null inputs not allowed");
    	}
        
    	try {
    		// obtain context,
            Context context = new InitialContext(lookupConfig);

            // store context; for future JNDI lookups.
            contexts.put(contextName, context);
            this.contextName = contextName;
        } catch (NamingException ex) {
            throw new RepositoryLookupException(ex);
        }
    	
    }
    
    
    /**
     * Look up the object by the given name, from the current InitialContext.
     *  
     * @param jndiName The name of the object to obtain.
     */
    public Object get(Object jndiName) {
        try {
        	Context ctx = (Context) contexts.get(contextName);
        	return ctx.lookup((String) jndiName);
        } catch (Exception ex) {
            throw new RepositoryLookupException("Failed to retrieve object [name=" + jndiName + "]", ex);
        } finally {
        	// we use this flipping mechanism to remember what context to use 
        	// next time. We cannot have intermediate states; hence the default 
        	// behaviour is to use the local JNDI provider.
        	contextName = LOCAL;
		}

    }
  
}
