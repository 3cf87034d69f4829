/*
 * Provides JMS helpers that resolve queue JNDI names from router properties, read a message's
 * destination name and issue message ids. Each property key maps to a value naming a class and one
 * of its static String fields, and that field is read by reflection to get the queue's JNDI name.
 * The properties sit in a shared static field that init sets, or that getAllQueueJndiNames loads
 * from the router file on first use.
 */
package com.fenvolio.dm.util.queue;

import com.fenvolio.dm.common.assertion.Assertion;
import com.fenvolio.dm.repository.ApplicationProperties;
import com.fenvolio.dm.repository.RepositoryHolder;
import com.fenvolio.dm.util.FileLoader;
import com.fenvolio.dm.util.logging.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;

public class JMSMessagesUtil {
	private static Logger LOG =
			Logger.getLogger(JMSMessagesUtil.class);
	private static final String DESTINATION_PREFIX = "QUEUE.";
	private static final String QUEUE_PREFIX = "queue/";

  public static String UID_MSG_PROPERTY = "uid";
  public static final String REPLY_Q_MSG_PROPERTY = "reply_queue";
  public static final String DM_MSG_ID = "dm-msg-id";
  public static final String ROUTER_CONFIG_FILE = "msgbus-router.properties";

  private static int MSG_ID = 0;
	private static Properties CONFIG = null;
  public static final String RATE_TARGETS = "RateTargetList";

	
	/**
	 * Creates a JMS Messages Utility 
	 * @param whoAmI String application id
	 */
	public JMSMessagesUtil(String whoAmI){
		
		// The assertion fails unless whoAmI appears in the application list or the connects-to
		// list of the application properties.
		ApplicationProperties p = RepositoryHolder.getApplicationProperties();
	    List whoAmIList = new ArrayList();
	    whoAmIList.addAll(
	    		Arrays.asList(p.getPropertyList(
	            "com.fenvolio.dm.application")));
		whoAmIList.addAll(
				Arrays.asList(p.getPropertyList(
						"com.fenvolio.dm.application.connects-to")));

		Assertion.assertTrue(whoAmIList.contains(whoAmI));
	}
	
	
	/**
	 * Replaces the shared router config; calling it before getAllQueueJndiNames stops the file
	 * from being loaded.
	 */
	public static void init(Properties config) throws Exception {
		CONFIG = config;
		
	}
	public List getAllQueueJndiNames() throws Exception{
		if (null == CONFIG){
			CONFIG = FileLoader.getPropertiesFile(ROUTER_CONFIG_FILE);
		}
		List queues = new ArrayList(); 
		Iterator i = CONFIG.keySet().iterator();
		while (i.hasNext()){
			String dataObjectClazz = (String)i.next();
			String jndiQueueName = getJndiQueueName(dataObjectClazz,CONFIG);
			queues.add(jndiQueueName);
		}
		return queues;
	}

	public static String getJndiQueueName(String dataObjectClazz, Properties p) throws Exception{
		String jndiQueueField = p.getProperty(dataObjectClazz);
		if ( LOG.isDebugEnabled() ) {
			 LOG.debug("Configuring MsgBus router [class=" + dataObjectClazz + ", queueFieldProperty=" + jndiQueueField + "]");
		}
		// The value splits at its last dot, e.g. a.b.Queues.RATE gives class a.b.Queues and field
		// RATE; a missing key or a value with no dot throws here.
		int lastDot = jndiQueueField.lastIndexOf(".");
		String jndiInterfaceName = jndiQueueField.substring(0,lastDot);
		String varName = jndiQueueField.substring(lastDot+1);
		Class jndiIf = Class.forName(jndiInterfaceName);

		Field var = jndiIf.getDeclaredField(varName);
		// Passing null to Field.get works only for a static field, and the field must be
		// accessible.
		String jndiQueueName = (String)var.get(null);
		if ( LOG.isDebugEnabled() ) {
			LOG.debug("Found queue [jndiQueueName=" + jndiQueueName + "]");
		}
		return jndiQueueName;
				
	}
  public int getUniqueId() {
    // Returns the counter and then increments it, so ids start at 0; the counter is static, so all
    // instances share one sequence.
    return MSG_ID++;
  }

  public static String getQueueName(Message message){
	  String retVal;
	  try {
	     retVal = message.getJMSDestination().toString();
	  } catch (JMSException e) {
			retVal = "name.not.found";
      }
      return retVal;
  }
}
