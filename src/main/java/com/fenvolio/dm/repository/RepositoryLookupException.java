/*
 * Lookup failure that carries a message, a cause, or both, each passed unchanged to the matching
 * DigitalMarketsRuntimeException constructor.
 */
package com.fenvolio.dm.repository;

import com.fenvolio.dm.DigitalMarketsRuntimeException;

public class RepositoryLookupException extends DigitalMarketsRuntimeException 
{
	public RepositoryLookupException(String message)
	{
		super(message);
	}

	public RepositoryLookupException(Throwable e)
	{
		super(e);
	}

	public RepositoryLookupException(String message , Exception e)
	{
		super(message , e);
	}
}
