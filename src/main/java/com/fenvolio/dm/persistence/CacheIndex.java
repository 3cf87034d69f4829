package com.fenvolio.dm.persistence;

import java.io.Serializable;

/**
 * When getting a number of objects from a Cache it may be helpful to instead of just getting all
 *    items from the cache, to get only items of a specific type, or meeting some other criterion
 *    related to their attributes, using a CacheIndex.
 */
public interface CacheIndex extends Serializable
{
}
