package com.fenvolio.dm.persistence;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * This interface describes the functionality of an object cache,
 * intended to provide a 'container cache' for objects which can be persisted.
 */
public interface Cache 
{
   /** The version identifier for this Class */
   public static final String VERSION_ID = "$Id$";
   
   /**
    * This method returns whether the cache is designed to hold a small number of entries, or a potentially large
    *    number of entries. This is used to indicate which caches should be autoreloaded to the subscribing hosting
    *    system (the Hippo client functionality in DigitalMarkets) on startup
    *    
    * @return whether the cache is designed to hold a small number of entries
    */
   public boolean isSmallDataset();
   
   /**
    * Get all the cached objects
    *    
    * @return a collection of all the cached objects
    * @throws PersistenceServiceException
    */
   public Collection getAll() throws PersistenceServiceException;
   
   /**
    * Get all the cached objects in key alphabetical order. Obviously, this is only really
    *    useful when the key is a String
    *    
    * @return a collection of all the cached objects, in key-alpha order
    * @throws PersistenceServiceException
    */
   public Collection getAllSorted() throws PersistenceServiceException;
   
   /**
    * Retrieves an object from the cache marked with the given key, or returns null if no entry associated with the
    *    key exists in the cache
    *    
    * @param i_key the key for the cached object
    * @return the cached object that is associated with the given key, or null if no associated object can be found
    * @throws PersistenceServiceException
    */
   public PersistableObject get(Serializable i_key)
      throws PersistenceServiceException;
   
   /**
    * Retrieves from the cache one instance of the available object(s) filterable by the key value specified.
    *
    * @param i_filterKeyValue serializable key value to be used to filter down the objects to just one entry. This must
    *    not be null.
    * @return a single instance of a persistable object or null
    * @throws PersistenceServiceException
    */
   public PersistableObject getByIndex(Serializable i_filterKeyValue)
      throws PersistenceServiceException;
   
   /**
    * Get a number of cached objects referenced/identified by <code>i_cacheIndex</code>.
    * 
    * @param i_cacheIndex identifies/selects a number of cached objects.
    * 
    * @return a collection of the cached objects referenced/identified by <code>i_cacheIndex</code>
    * @throws PersistenceServiceException
    */
   public Collection getMany(CacheIndex i_cacheIndex)
      throws PersistenceServiceException;
   
   /**
    * Get a number of objects, the quantity/identity of these being described by the implementation of the filter
    *    that is supplied.
    *    
    * @param i_filter the filter to be applied to get the collection of objects
    * @return a collection of objects that pass the filter that has been supplied
    * @throws PersistenceServiceException
    */
   public Collection getMany(PersistableObjectFilter i_filter)
      throws PersistenceServiceException;
     
   /**
    * Retrieves an object from the cache based on its system-specific identifier
    *    
    * @param i_systemKeyedId the system-specific identifier with which the object in the cache is associated
    * @return the cached object which is associated with the given system-specific identifier
    * @throws PersistenceServiceException
    */
   public PersistableObject get(SystemKeyedId i_systemKeyedId)
      throws PersistenceServiceException;
   
   /**
    * Save the supplied object to the cache, either adding the item to the cache or updating its current representation
    *    in the cache. In particular, certain caches may allow objects to be placed in the cache with null/pending keys,
    *    but if these are back by some permanent storage then then implementation will allocate a key from the back end
    *    store and set it on the object itself
    * 
    * @param i_objectToSave
    * @throws PersistenceServiceException
    */
   public void save(PersistableObject i_objectToSave)
      throws PersistenceServiceException;
   
   /**
    * Removes the supplied object from the cache. If objects in such a cache do not support removal from the cache,
    *    an exception is thrown.
    * 
    * @param i_objectToDelete
    * @throws PersistenceServiceException
    */
   public void delete(PersistableObject i_objectToDelete)
      throws PersistenceServiceException;
   
   /**
    * Ask the cache to allocate an object key. This will still require the consuming object to perform a save operation
    *    subsequent to making the save request.
    *    
    * @return the allocated key
    * @throws PersistenceServiceException
    */
   public Serializable allocateKey()
      throws PersistenceServiceException;
   
   /**
    * This method will essential ensure that any pending changes to objects in the cache are carried out, and that
    *    listeners are notified of these changes.
    */
   public void flush();
   
   // CACHE LISTENERS
   /**
    * This method adds an object to a collection of objects to be notified when updates in cached items occur.
    *    The listener will receive callbacks regarding these updates until it either terminates or is removed
    *    via the removeListener() method
    *    
    * @param i_listener a CacheListener to be added to the collection
    */
   public void addListener(CacheListener i_listener);
   
   /**
    * This method removes an object which is listening for callbacks on cache object updates from the collection
    *    of objects to be notified such updates
    *    
    * @param i_listener
    */
   public void removeListener(CacheListener i_listener);
   
   
   
   // MESSAGE-BUS REMOTE CACHE SYNCHRONIZATION
   /** Called when a remote cache reports an updated object */
   public void onRemoteCacheUpdate(Serializable i_cacheObjKey, Map i_deltaDisseminationMap);
   /** Called when a remote cache reports an added object */
   public void onRemoteCacheAdd(Serializable i_cacheObjKey);
   /** Called when a remote cache reports a deleted object */
   public void onRemoteCacheDelete(Serializable i_cacheObjKey);
   
   /** Called when a remote cache reports several updated objects */
   public void onRemoteCacheMultipleUpdate(Map i_deltaDisseminationMap);
   
   
   
   // SPECIAL/OPTIMIZATION METHODS
   /**
    * This can be useful in meeting some requirements or choosing alternative processing to improve performance
    */
   public boolean anElementPassesFilter(PersistableObjectFilter i_filter) throws PersistenceServiceException;

   public Collection getManySorted(PersistableObjectFilter i_filter) throws PersistenceServiceException;
}
