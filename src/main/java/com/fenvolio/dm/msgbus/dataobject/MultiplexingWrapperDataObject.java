/*
 * Pairs a non-empty collection of uids with one non-null wrapped object and hands both back
 * through the MultiplexingWrapper getters. The two-argument constructor goes through the setters,
 * so a built instance has passed both checks; the no-argument constructor leaves both fields null
 * until the setters are called.
 */
package com.fenvolio.dm.msgbus.dataobject;

import com.fenvolio.dm.msgbus.MultiplexingWrapper;
import com.fenvolio.dm.util.logging.Logger;

import java.util.Collection;

public class MultiplexingWrapperDataObject implements MultiplexingWrapper
{
   //------------------------------------------------------------------------------------------------------------------
   private static final Logger LOG = Logger.getLogger(MultiplexingWrapperDataObject.class);

   //------------------------------------------------------------------------------------------------------------------
   private static final long serialVersionUID = 1L;
   
   /** The version identifier for this Class */
   public static final String VERSION_ID = "$Id$";

   //------------------------------------------------------------------------------------------------------------------
   Collection listOfUids;
   Object wrappedObject;
   
   //------------------------------------------------------------------------------------------------------------------
   public MultiplexingWrapperDataObject()
   {
   }
   
   /**
    * @param i_listOfUids
    * @param i_wrappedObject
    */
   public MultiplexingWrapperDataObject(Collection i_listOfUids, Object i_wrappedObject)
   {
      // The uids are checked first, so when both arguments are bad the exception reports the uid
      // collection.
      setCollectionOfUids(i_listOfUids);
      setWrappedObject(i_wrappedObject);
   }

   //------------------------------------------------------------------------------------------------------------------
   public void setCollectionOfUids(Collection i_listOfUids)
   {
      if (i_listOfUids == null)
      {
         throw new IllegalArgumentException("[listOfUids=null]");
      }
      
      // A size is never negative, so this rejects only an empty collection, for example one
      // returned from a filter that matched nothing.
      if (i_listOfUids.size() <= 0)
      {
         throw new IllegalArgumentException("[listOfUids.size() <= 0]");
      }
      
      // The caller's collection is kept by reference, so later changes the caller makes to it show
      // up through getUids.
      listOfUids = i_listOfUids;
   }
   
   public void setWrappedObject(Object i_wrappedObject)
   {
      if (i_wrappedObject == null)
      {
         throw new IllegalArgumentException("[wrappedObject=null]");
      }
      
      wrappedObject = i_wrappedObject;
   }
   
   //------------------------------------------------------------------------------------------------------------------
   public Collection getUids()
   {
      return listOfUids;
   }

   public Object getWrappedObject()
   {
      return wrappedObject;
   }
}
