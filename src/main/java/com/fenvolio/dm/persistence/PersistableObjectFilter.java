package com.fenvolio.dm.persistence;

/**
 * PersistableObjectFilter is a pre-SQL predicate-like object which can be used
 *    to both filter on attributes in an object cache as well
 *    as to indicate additional SQL criteria (for example the
 *    representation of i_arrivalDate = null in an 'ORDER' table
 *    being i_arrivalDate IS NULL as opposed to i_arrivalDate = NULL
 *    makes sense to tell the object itself to add this criteria)
 *    
 * Note that using a filter argument to a broker method will apply
 *    both pre-SQL criteria AND apply itself as a predicate to 
 *    the DB-query result.
 */
public interface PersistableObjectFilter 
{
   /** The version identifier for this Class */
   public static final String VERSION_ID = "$Id$";

   public boolean passesFilter(PersistableObject i_object);
}
