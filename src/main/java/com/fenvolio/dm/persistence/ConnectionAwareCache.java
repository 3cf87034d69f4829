package com.fenvolio.dm.persistence;

import java.sql.Connection;

public interface ConnectionAwareCache extends Cache
{
   /** The version identifier for this Class */
   public static final String VERSION_ID = "$Id$";
   
   /**
    * This method provides a means for enlisting all persistence write activity to be carried out using a single
    *    shared connection.
    * 
    * @param i_object
    * @param i_sharedConnection
    * @throws PersistenceServiceException
    */
   public void save(PersistableObject i_object, Connection i_sharedConnection)
      throws PersistenceServiceException;
   
   public void delete(PersistableObject i_object, Connection i_sharedConnection)
      throws PersistenceServiceException;
}
