package com.fenvolio.dm.persistence;

import java.io.Serializable;
import java.util.Map;

/**
 * This interface is the basic interface to be implemented by any object which is to be stored
 *    in a persistence cache
 */
public interface PersistableObject extends Serializable
{
   public Serializable getKey();

   public void setKey (Serializable i_key);

   public String getName();

   public void setName (String i_name);

   // EXTERNAL SYSTEM IDs =============================================================================================
   public SystemKeyedId[] getSystemKeyedIds();


   public void setSystemKeyedId(SystemKey i_system, Object i_id);


   public void setSystemKeyedIds(SystemKeyedId[] i_ids);


   /**
    * This method will return the system-specific-id corresponding to the supplied system key, if it exists, or null if
    *    not
    * 
    * @param  i_system
    * @return a SystemKeyedId instance for the given system, or null
    */
   public SystemKeyedId getSystemKeyedId(SystemKey i_system);


   public boolean isStored();


   public void setStored(boolean i_stored);


   public boolean isDirty();

   /** 
    * Clears the dirty flag and returns a Map of dirty attributes and their values before this method was called.
    * 
    * Each implementing class should implement this properly for its 'completeness contract'. For example,
    *   classes which have been delivered to Hippo subscribing clients with a 'completeness contract' of LAZY, would
    *   need to implement this method to capture changes in any of its LAZILY loaded attributes.
    * 
    * Call the method as follows:
    * 
    * Map map_fieldsChanged = i_poUpdated.clearDirtyFlag(); 
    * 
    * When the method returns, "map_fieldsChanged" contains all fields that were marked as changed and their
    *   original values (prior to the fields actually being updated). The dirty flag is also cleared. 
    */
   public Map clearDirtyFlag(); 
}
