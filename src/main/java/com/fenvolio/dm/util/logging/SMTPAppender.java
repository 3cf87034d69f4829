/*
 * Extends log4j's SMTP appender so each mail subject can carry a process-wide origin prefix and
 * the highest level among the buffered events. append records the highest level as events arrive
 * and undoes that update if buffering fails. sendBuffer formats the subject with that level
 * through MessageFormat, sends the mail, restores the unformatted subject and clears the level for
 * the next batch.
 */
package com.fenvolio.dm.util.logging;

import java.text.MessageFormat;

import javax.mail.MessagingException;

import org.apache.log4j.Level;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * SMTP appender that prefixes the subject with an originating id and formats
 * the highest level of the buffered events into the subject.
 * 
 */
public class SMTPAppender extends org.apache.log4j.net.SMTPAppender {
	/**
	 * Track what is the highest level of severity in this log set
	 */
	protected Level highestLevel = null;
	
	/** A unique prefix for subjects to identify where the email came from. */
	private static String ORIGINATING_ID = "";
	
	/**
	 * Sets the id for the application and server
	 * 
	 * @param origin
	 *            The id of the server and the application making the mail
	 *            request.
	 */
	public static void setOriginatingId(String origin) {
		if (origin == null) {
			throw new IllegalArgumentException(
					"Cannot specify a null originating id");
		}

		// The id is static, so the prefix applies to every instance in the JVM; the empty default
		// means no prefix is added.
		ORIGINATING_ID = origin;
	}
	
	/**
	 * Pre-append the id to the subject of the message
	 * 
	 * @see org.apache.log4j.net.SMTPAppender#getSubject()
	 */
	public String getSubject() {
		String subject = super.getSubject();
		// With origin A and subject "Alert {0}", the result is "(A) Alert {0}".
		if ("".equals(ORIGINATING_ID)) {
			return subject;
		}
		StringBuffer originatingSubject = new StringBuffer();
		originatingSubject.append("(").append(ORIGINATING_ID).append(") ");
		originatingSubject.append(subject);
		return originatingSubject.toString();
	}
	
	/**
	 * Default constructor for the SMTPAppender (as prescribed by the ancestor
	 * and assumed by the log4j framework)
	 */
	public SMTPAppender() {
		super();
	}
	
	/**
	 * Construct an SMTP appender with a user specified evaluator.
	 * 
	 * @param triggeringEventEvaluator
	 *            used to deterime when this logger really sends a message
	 */
	public SMTPAppender(TriggeringEventEvaluator triggeringEventEvaluator) {
		super(triggeringEventEvaluator);
	}
	
	/**
	 * Append this an event to the messsage. 
	 * @param event the loggging event instance
	 */
	public void append(LoggingEvent event) {
		// These are log4j's own entry checks; when one fails, highestLevel is left untouched.
		if (!checkEntryConditions()) {
			return;
		}
		
		// Saved so the level can be rolled back if the superclass fails to take the event.
		Level copyBeforeChange = highestLevel;
		
		// Determine what is the highest level that is being logged
		// and update our internal value if the new level is higher
		if (highestLevel == null) {
			highestLevel = event.getLevel();
		} else {
			// isGreaterOrEqual compares numeric levels, so after events at WARN, ERROR and then
			// INFO the value is ERROR.
			if (event.getLevel().isGreaterOrEqual(highestLevel)) {
				highestLevel = event.getLevel();
			}
		}

		try {
			super.append(event);
		} catch (Exception e) {
			// cb is the superclass's event buffer. If it already holds events, the previous
			// highest level still describes them; otherwise no level applies.
			if (cb.length() != 0) {
				// Other events are already buffered
				highestLevel = copyBeforeChange;
			} else {
				// The buffer is still empty
				highestLevel = null;
			}			
		}
	}
	
	/**
	 * Perform the actual sending of the mail.
	 */
	protected void sendBuffer() {
		
		String subject = null;
		
		try {
			subject = getSubject();
			
			// The subject is used as a MessageFormat pattern whose {0} receives the highest level
			// name, so "(A) Alert {0}" becomes "(A) Alert ERROR"; single quotes and braces in it
			// follow MessageFormat rules.
			MessageFormat form = new MessageFormat(subject);
			
			if (highestLevel != null) {
				Object args[] = { highestLevel.toString() };
				msg.setSubject(form.format(args));
			}		
		
			super.sendBuffer();

			// Puts back the unformatted subject so the mail message does not keep this batch's
			// level.
			msg.setSubject(subject);
		} catch (MessagingException e) {
			LogLog.error("Error occured while sending e-mail notification.", e);
		} finally {
			// Cleared whether or not sending worked, so the next batch starts from its own first
			// event.
			highestLevel = null;
		}
	}
}
