/*
 * Pairs a SystemKey with an id object so that an item can be identified by its id within one
 * system, plus an inflated flag that is only stored and returned. equals and hashCode use the key
 * and the id but not the flag.
 */
package com.fenvolio.dm.persistence;

import java.io.Serializable;

public class SystemKeyedId implements Cloneable, Serializable
{
   public static final long serialVersionUID = 1L;

   public static final String VERSION_ID = "$Id$";

   private SystemKey systemKey;
   private Object id;
   private boolean inflated;
   
   /**
    * Leaves systemKey and id null, and no setter exists for systemKey, so hashCode and toString
    * throw NullPointerException on such an instance.
    */
   public SystemKeyedId()
   {
   }

   public SystemKeyedId(SystemKey i_systemKey, Object i_id, boolean i_inflated)
   {
      this.systemKey  = i_systemKey;
      this.id         = i_id;
      this.inflated   = i_inflated;
   }

   public SystemKeyedId(SystemKey i_systemKey, Object i_id)
   {
      this.systemKey = i_systemKey;
      this.id        = i_id;
      this.inflated  = false;
   }

   public SystemKey getSystemKey()
   {
      return systemKey;
   }


   public Object getId()
   {
      return id;
   }

   public void setId(Object i_id)
   {
      this.id = i_id;
   }

   public boolean equals(Object i_obj)
   {
      if (!(i_obj instanceof SystemKeyedId)) {return false;}
      SystemKeyedId skid = (SystemKeyedId) i_obj;
      
      return skid.systemKey.equals(this.systemKey) && skid.id.equals(this.id);
   }

   public int hashCode()
   {
      // Uses an XOR of the two hashes, consistent with equals because SystemKey also hashes by its
      // key: key 3 with id 5 gives 3 ^ 5 = 6.
      return systemKey.getKey().hashCode() ^ id.hashCode();
   }

   
   public boolean isInflated()
   {
      return this.inflated;
   }

   public void setInflated(boolean i_inflated)
   {
      this.inflated = i_inflated;
   }

   
   public String toString()
   {
      StringBuffer toReturn = new StringBuffer();
      
      toReturn.append(systemKey.getName()).append("/").append(id);
      
      return toReturn.toString();
   }
   
   
   public Object clone() throws CloneNotSupportedException
   {
      // Makes a shallow copy, so the clone shares the same SystemKey and id objects.
      return super.clone();
   }

   
}
