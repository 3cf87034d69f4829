package com.fenvolio.dm.container;

import java.util.Properties;

public interface DMService {

	/**
	 * Startup the DM service.
	 * 
	 * @throws Exception on errors starting up the service.
	 */
	public void start() throws Exception;
	/**
	 * Stop the DM service.
	 * 
	 */
	public void stop();
	
	/**
	 * initialize the Service.
	 * @param props the Properties passed into the init Method
	 * @throws Exception on errors initializing the Service
	 */	
	public void init(Properties props) throws Exception;
}
