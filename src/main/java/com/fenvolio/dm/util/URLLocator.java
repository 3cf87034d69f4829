/*
 * Reads remote application settings from the shared application properties, all named
 * com.fenvolio.dm.remote.<applicationId>.<suffix>. getURLForJNDI builds an http URL from the host and
 * jndi.port entries. It returns null when either entry is missing and wraps any other failure in a
 * DigitalMarketsRuntimeException. isAdminApplicationActive reads the active flag of the admin
 * application the same way.
 */
package com.fenvolio.dm.util;

import com.fenvolio.dm.DigitalMarketsRuntimeException;
import com.fenvolio.dm.repository.ApplicationProperties;
import com.fenvolio.dm.repository.RepositoryHolder;
import com.fenvolio.dm.util.logging.Logger;

import java.net.URL;

/**
 * A common place where we look up URLs to Digital Markets applications,
 * based on the application property settings.
 */
public class URLLocator {

	/**
	 * The logger for this class
	 */
	private static final Logger LOG = Logger.getLogger(URLLocator.class);

	/** The svuid for this class */
	public static final long serialVersionUID = 1L;

	/** ID of this version of the class */
	public static final String VERSION_ID = "$Id$";
	

	/**
	 * Get the jndi URL for the specified application. Returns null if the
	 * host or the jndi port of the application is not configured.
	 * 
	 * @param applicationId
	 *            the application id used in the property names
	 * @return null if not available
	 */
	public static URL getURLForJNDI(String applicationId) {
		return getURLForAnyKnownRemoteService(applicationId, "jndi");
	}

	/**
	 * Is the admin application configured as active?
	 * 
	 * @return false if the active property is not set
	 */
	public static boolean isAdminApplicationActive() {
		// Resolves to com.fenvolio.dm.remote.admin.active.
		final String adminActiveProperty = buildApplicationPrefix("admin") + "." + 
												"active"; 
		
		ApplicationProperties props = RepositoryHolder.getApplicationProperties();
		
		final String activeString = props.getProperty(adminActiveProperty);

		if (activeString == null)
			return false;

		// Boolean.valueOf accepts only "true" in any case, so values such as "yes", "1" or blank
		// give false.
		boolean isActive = Boolean.valueOf(activeString).booleanValue();

		if (LOG.isDebugEnabled()) {
			LOG.debug("Using property config [property=" + adminActiveProperty
					+ ", value=" + activeString + ", boolean=" + isActive
					+ "]");
		}
		
		return isActive;
	}
	
	
	private static URL getURLForAnyKnownRemoteService(String dmApplicationId,
			String jndiRemoteService) {
		try {

			String applicationPrefix = buildApplicationPrefix(dmApplicationId);
			
			ApplicationProperties props = RepositoryHolder.getApplicationProperties();
			// For id x the names are com.fenvolio.dm.remote.x.host and
			// com.fenvolio.dm.remote.x.jndi.port.
			String hostProperty = applicationPrefix + "." + "host";
			String portProperty = applicationPrefix + "." + "jndi"
					+ "." + "port";
			String host = props.getProperty(hostProperty);
			String portString = props.getProperty(portProperty);

			if (LOG.isInfoEnabled()) {
				LOG.info("Finding remote URL service"
							+ " [application=" + dmApplicationId
							+ ", jndiRemoteService=" + jndiRemoteService
							+ ", hostProperty=" + hostProperty
							+ ", host=" + host
							+ ", portProperty=" + portProperty
							+ ", port=" + portString
							+ "]");
			}

			// A missing setting is an expected case and returns null instead of throwing.
			if (host == null
					|| portString == null)
				return null;
			
			URL requestedURL = new URL("http", host, Integer.parseInt(portString), "");

			if (LOG.isDebugEnabled()) {
				LOG.debug("Built requested URL [url=" + requestedURL + "]");
			}
			return requestedURL;

		} catch (Exception ex) {
			// Wrap any failure in a runtime exception
			throw new DigitalMarketsRuntimeException("Could not retrieve url",
					ex);
		}
	}

	/**
	 * Build the prefix that is used to parse the info from the application
	 * property settings.
	 * 
	 * @param applicationId
	 * @return the property name prefix for the application
	 */
	private static String buildApplicationPrefix(String applicationId) {
		return "com.fenvolio.dm.remote." + applicationId;
	}
}
