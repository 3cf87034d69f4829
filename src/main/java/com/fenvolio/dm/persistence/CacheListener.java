package com.fenvolio.dm.persistence;

import java.util.Map;

/**
 * An interface for object which will receive notification of changes in cach objects, once the cache
 *    has performed th updates concerned
 */
public interface CacheListener 
{
   /**
    * The callback method for notification of updates in cache objects for which this instance has
    *    registered its interest. This is to be invoked once the cache has performed the updates.
    * 
    * @param i_updatedObject
    * @param i_deltaDisseminationMap
    */
   public void onUpdate(PersistableObject i_updatedObject, Map i_deltaDisseminationMap);
   
   
   
   /**
    * The callback method for notification of addition in cache objects for which this instance has
    *    registered its interest. This is to be invoked once the cache has performed the addition.
    * 
    * @param i_newObject
    */
   public void onAdd(PersistableObject i_newObject);
   
   
   
   /**
    * The callback method for notification of removal in cache objects for which this instance has
    *    registered its interest. .This is to be invoked once the cache has performed the removal.
    *    
    * @param i_oldObject
    */
   public void onDelete(PersistableObject i_oldObject);
}
