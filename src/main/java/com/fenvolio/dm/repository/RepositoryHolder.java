/*
 * Holds the process-wide Repository in a static field set by setInstance, and exposes the
 * ApplicationProperties singleton held by DmApplicationProperties; both getters throw
 * IllegalStateException instead of returning null.
 */
package com.fenvolio.dm.repository;

import com.fenvolio.dm.util.logging.Logger;

/**
 * Holder of the Repository singleton
 *
 *
 */

public class RepositoryHolder
{
     private static final Logger LOG = Logger.getLogger(RepositoryHolder.class);

   	 public static final long serialVersionUID = 1L;
     public static final  String VERSION_ID = "$Id$";




    private static Repository instance = null;

    //fails fast if the repository has not been initialised
    public static Repository get(){
        if( instance == null ){
            LOG.error( new Exception("Repository has not been initialised") );
            throw new IllegalStateException("Repository has not been initialised");
    }
        else{
            return instance;
    }
    }


    public static void setInstance( Repository instance){
        RepositoryHolder.instance = instance;
    }

    public static ApplicationProperties getApplicationProperties()
    {
        // DmApplicationProperties.instance is set by initialiseApplicationProperties or
        // applicationPropertiesForTestingOnly, so one of these must run before this call.
        if( DmApplicationProperties.instance == null )
        {
            throw new IllegalStateException("ApplicationProperties has not been initialised");
        }
        else
        {
            return DmApplicationProperties.instance;
        }
    }

}
