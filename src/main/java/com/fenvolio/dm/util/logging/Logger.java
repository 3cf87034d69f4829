/*
 * Wraps a log4j logger per class or category, and when the class loads it configures log4j once:
 * from an XML file named by a system property, or else with two console appenders if the root
 * logger has none. Loggers are cached in a shared map by Class or name. Every call passes this
 * class's name to log4j, so the reported caller is the code using the facade. warn, error and
 * fatal go through logFailure, which honours a per-instance switch: while failures are off they
 * are written at a quiet level, with the original level prefixed to string messages. The class
 * also defines a NOTICE level between INFO and WARN.
 */
package com.fenvolio.dm.util.logging;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;
import org.apache.log4j.varia.LevelRangeFilter;
import org.apache.log4j.xml.DOMConfigurator;
import org.xml.sax.SAXParseException;

/**
 * A &quot;facade&quot; on a <code>Log4J</code> logger.
 * <p/>
 * Failures (warn, error and fatal) can be switched off; they are then logged
 * at a quiet level, with the original level prepended to string messages.
 */
public class Logger {

    /** Currently, failures are on */
    private boolean failuresOn = true;

    /**
     * The level failures are logged at while failures are off.
     */
    private Priority quietLevel;
    	
	/**
	 * If this system property is set, then we will completely skip all
	 * configuration activities.
	 */
	private static final String LOG_CONFIGURE_CANCEL = "LOG_CONFIGURE_CANCEL";
	
	/**
	 * A system property that is deprecated that previously determined the log
	 * config file for this system.
	 * 
	 * This has been superseded by the property com.fenvolio.dm.log.config-file.
	 */
	private static final String LEGACY_LOG_CONFIG_FILE = "logConfigFile";
	
	/**
	 * The default log config file name.
	 */
	private static final String DEFAULT_LOG_CONFIG_FILE = "log.xml";
    
    /**
     * The always true evaulator
     *
     */
    public static class AlwaysTrueEvaluator implements TriggeringEventEvaluator {

    	/**
    	 * Always true
    	 * @see org.apache.log4j.spi.TriggeringEventEvaluator#isTriggeringEvent(org.apache.log4j.spi.LoggingEvent)
    	 */
        public boolean isTriggeringEvent(LoggingEvent event) {
            // Every event counts as triggering, so a buffering appender that consults this
            // evaluator sends on each event.
            return true;
        }
    }
    
	/**
	 * The equivalent of the <code>log4j.Appender</code> interface
	 */
	public abstract static class Listener extends AppenderSkeleton {
	}

  /**
  * Define a class for the DIGITALMARKETS level
  *
  */
  public static class DigitalMarketsLevel extends Level {

    /** Integer representation. */	
    protected static final int NOTICE_INT = 25000;

    /** Textual representation. */
    protected static final String NOTICE_STR = "NOTICE";

    /**
     * Convert a string to a new level.
     *
     * @param sArg the string to convert.
     * @param defaultLevel the level to fall back on if the string is not
     * a valid level name.
     */
    public static Level toLevel(String sArg, Level defaultLevel) {
      // null gives the default and "notice" in any case gives NOTICE; any other name is resolved
      // by log4j, which falls back to the default for names it does not know.
      if (sArg == null) {
        return defaultLevel;
      }
      if ( sArg.equalsIgnoreCase( NOTICE_STR )) {
        return NOTICE;
      }
      return Level.toLevel(sArg, defaultLevel);
    }

    /**
     * Convert an int to a new level.
     *
     * @param val the int.
     * @param defaultLevel the level to fall back on if the value is not
     * a valid level value.
     */
    public static Level toLevel(int val, Level defaultLevel) {
      // Only 25000 maps to NOTICE, which sits between log4j's INFO (20000) and WARN (30000); other
      // values go through log4j's own mapping.
      if (val == NOTICE_INT) {
        return NOTICE;
      }
      return Level.toLevel(val, defaultLevel);
    }

    /** The new level. */
    public static final Level NOTICE = new DigitalMarketsLevel(NOTICE_INT, NOTICE_STR, 5);

    /**
    * Create a new Level with the specified arguments.
    * @param level The integer level.
    * @param levelStr The printable level.
    * @param syslogEquivalent The level of Unix syslog.
    */
    protected DigitalMarketsLevel(int level, String levelStr, int syslogEquivalent) {
        // The syslog equivalent 5 is the syslog notice severity.
        super(level, levelStr, syslogEquivalent);
    }

  } // end of DigitalMarketsLevel

	/* Build a configured instance of a console appender including configured filters. */
	private static ConsoleAppender createConsoleAppender(String target, Level levelMin, Level levelMax) {
		
		// A new layout is made for each appender, so the two console appenders never share one.
		ConsoleAppender appender = new ConsoleAppender(createConsoleLayout(), target);
		
		// With the filter's default settings, events outside levelMin..levelMax are denied and
		// events inside pass on to the appender.
		LevelRangeFilter levelRangeFilter = new LevelRangeFilter();
		levelRangeFilter.setLevelMin(levelMin);
		levelRangeFilter.setLevelMax(levelMax);
		
		appender.addFilter(levelRangeFilter);
		
		return appender;
	}

	/* Create a configured instance of the default pattern for the appenders attached to this logger. */
	private static Layout createConsoleLayout() {
		// Prints an ISO8601 timestamp, the level padded or cut to six characters, the logger name
		// and the message; for example INFO shows as [INFO  ] and NOTICE as [NOTICE].
		return new PatternLayout("%d{ISO8601} [%-6.6p] %-c : %m%n");
	}

    /** The map of all loggers created */
    protected final static Map instanceMap = new HashMap();

    /** The root logger. */
    protected final static Logger root = new Logger();

    /** The class name for this logger. */
    protected static String CLASS_NAME;
    
    /** A real logger */
    protected org.apache.log4j.Logger logger;
    
    /** Allow us to initialize only once */
    protected static volatile boolean configured = false;
    
    static {
    	// Boolean.getBoolean is true only when the system property LOG_CONFIGURE_CANCEL is "true"
    	// in any case. In that case no configuration is done, CLASS_NAME stays null and configured
    	// stays false.
    	if (!Boolean.getBoolean(LOG_CONFIGURE_CANCEL)) {
    		
            // This name is given to log4j with every event as the facade class, so location
            // information points at the caller of this Logger and not at these methods.
            CLASS_NAME = Logger.class.getName();
    	
    		InputStream logConfigStream = null;
    		
			// The config file is first looked up by this property
			String logConfigFileName = System
					.getProperty("com.fenvolio.dm.log.config-file"); // fully qualified path to the file
			
			// Fall back to the deprecated property, then to the default
			// file name.
			if(logConfigFileName == null) {
				// With neither property set, log.xml is opened relative to the working directory.
				logConfigFileName = System.getProperty(
						LEGACY_LOG_CONFIG_FILE,
						DEFAULT_LOG_CONFIG_FILE);
				
				// The deprecation notice is printed only when the legacy property was actually
				// set, not when the default name is used.
				if(System.getProperty(LEGACY_LOG_CONFIG_FILE) != null) {
					// Using very simple printing because we know the main
					// system appender has not loaded yet
					System.out
							.println("The property 'logConfigFile' is deprecated"
									+ " please use the property"
									+ " 'com.fenvolio.dm.log.config-file' to specify the"
									+ " path to the log4j xml descriptor.");
				}
			}

			// A missing or unreadable file leaves the stream null, which selects the default
			// console setup below.
			try {
				logConfigStream = new FileInputStream(logConfigFileName);
			} catch (Exception e) {
				// Let it drop - the default appenders are used below
			}

			Logger rootLogger;
			Enumeration appenders;

			if (logConfigStream != null) {
				// Using very simple printing because we know the main system
				// appender has not loaded yet
				System.out
						.println("Using log4j config file" + " [file="
								+ logConfigFileName + "]");
				DOMConfigurator config = new DOMConfigurator();	
				// In this branch appenders and levels come only from the file, and the default
				// console appenders are never added.
				config.doConfigure(logConfigStream, LogManager.getLoggerRepository());
				try {
					logConfigStream.close();
				} catch (Exception e) {
					// Let it drop - the configuration is already read
				}
				} else {
					// No config file. If the root logger has no appenders
	    		// yet, configure the default ones.
	    		rootLogger   = Logger.getRoot();
	    	
	    		// Appenders already on log4j's root logger, for example from log4j's own automatic
	    		// configuration, are left as they are.
	    		appenders = rootLogger.logger.getAllAppenders();
	    		if (!appenders.hasMoreElements()) {
	    			System.out.println("No appenders currently specified.  Using default appenders.");

					// WARN to FATAL to System.err, DEBUG up to NOTICE to System.out
					rootLogger.logger.addAppender(createConsoleAppender("System.err",
							Level.WARN, Level.FATAL));
					// DEBUG through NOTICE go to standard output and WARN through FATAL go to
					// standard error, so no event in that span is printed twice.
					rootLogger.logger.addAppender(createConsoleAppender("System.out",
							Level.DEBUG, DigitalMarketsLevel.NOTICE));
				}
	    		else {
	    			System.out.println("Using configured appenders");
	    		}
	    		
	    	}
	    	
	    	configured = true;
    	}
    }    
    	
    /**
     * Switch failures on or off; while off, failures are logged at INFO.
     *
     * @param on whether failures are logged at their own level
     */
    public void failures(boolean on) {
        // Passes INFO even when turning failures on, so any earlier custom quiet level is
        // replaced.
        failures(on, Level.INFO);
    }
    
    	/**
    	 * Switch failures on or off using the given quiet level.
    	 * 
    	 * @param on whether failures are logged at their own level
    	 * @param quietLevel The level failures are logged at if failures are 
         * <i>off</i>.
    	 */
    public void failures(boolean on, Level quietLevel) {
    	setQuietLevel(quietLevel);
        failuresOn   = on;
    }
    
    	/**
    	 * Turn failures on, so that they are logged at their own level.
    	 */
    public void failuresOn() {
    	// Keeps the stored quiet level, which is only consulted while failures are off.
    	failuresOn = true;
    }
    
    	/**
    	 * Turn failures off, so that they are logged at INFO.
    	 */
    public void failuresOff() {
    	failuresOff(Level.INFO);
    }
    
	    /**
	     * Turn failures off, so that they are logged at the specified quiet
	     * level.
	     * 
	     * @param quietLevel
	     *        The level failures are logged at.
	     */
	public void failuresOff(Priority quietLevel) {
		setQuietLevel(quietLevel);
	    failuresOn   = false;
	}
    
    /**
     * Set the quiet level.
     * 
     * @param quietLevel
     */
	private void setQuietLevel(Priority quietLevel) {
		this.quietLevel = quietLevel;
	}

    /**
     * Return the logger for the given class.
     */
    public static synchronized Logger getLogger(Class clazz) {
        // This is a check-then-put on a plain HashMap, so both getLogger methods are synchronized:
        // the first call for a class creates and stores its Logger, and later calls return that
        // same instance. A Class key and its name as a String key give two facade objects, each
        // with its own failures switch, over the same log4j logger.
        if (instanceMap.get(clazz) == null) {
            instanceMap.put(clazz, new Logger(clazz));
        }
        
        return (Logger) instanceMap.get(clazz);
    }
    
    
    
    /**
     * Return the logger for the given category.
     */
    public static synchronized Logger getLogger(String categoryName) {
        if (instanceMap.get(categoryName) == null) {
            instanceMap.put(categoryName, new Logger(categoryName));
        }
        
        return (Logger) instanceMap.get(categoryName);
    }    
    
    /**
     * Method to return the global root logger for Digital Markets runtime.
     */
    public static Logger getRoot() {
        // The root facade is built during static initialisation, before the static block uses it
        // to inspect the root appenders.
        return root;
    }

    /**
     * Logger constructure.
     * <p/>
     * @param clazz The class to log for
     */
    protected Logger(Class clazz) {
        this.logger = org.apache.log4j.Logger.getLogger(clazz);
    }
    
    /**
     * Logger constructure.
     * <p/>
     * @param categoryName The name of the category
     */
    protected Logger(String categoryName) {
        this.logger = org.apache.log4j.Logger.getLogger(categoryName);
    }


    /**
     * Logger constructure.
     */
    protected Logger() {
        // Wraps log4j's root logger, so listeners added through getRoot() see events from every
        // logger that keeps log4j's default additivity.
        this.logger = org.apache.log4j.Logger.getRootLogger();
    }


    /**
     * Log a message with priority debug.
     * <p/>
     * This should be surrounded by a test for
     * <code>logger.isDebugEnabled()</code> in performance critical sections of code.
     *
     * @param o The object to print
     */
    public final void debug(Object o) {
        debug(o, null);
    }

    /**
     * Log a message with priority debug.
     *
     * @param o The object to print
     * @param t The exception
     */
    public final void debug(Object o, Throwable t) {
        // debug, info and notice always log at their own level; the failures switch never applies
        // to them.
        logger.log(CLASS_NAME, Level.DEBUG, o, t);
    }

    /**
     * Log a message with priority info.
     *
     * @param o The object to print
     */
    public final void info(Object o) {
        info(o, null);
    }

    /**
     * Log a message with priority info.
     *
     * @param o The message
     * @param t The exception
     */
    public final void info(Object o, Throwable t) {
        logger.log(CLASS_NAME, Level.INFO, o, t);
    }

    /**
     * Log a message with priority notice.
     *
     * @param o The object to print
     */
    public final void notice(Object o) {
        notice(o, null);
    }

    /**
     * Log a message with priority notice.
     *
     * @param o The message
     * @param t The exception
     */
    public final void notice(Object o, Throwable t) {
        // Logs at the custom NOTICE level, so the message prints only where the configured
        // threshold is at or below 25000.
        logger.log(CLASS_NAME, DigitalMarketsLevel.NOTICE, o, t);
    }

    /**
     * Log a message with priority warn.
     *
     * @param o The object to print
     */
    public final void warn(Object o) {
        warn(o, null);
    }

    /**
     * Log a message with priority warn.
     *
     * @param o The object to print
     * @param t The exception
     */
    public final void warn(Object o, Throwable t) {
		// Routed through logFailure, so the failures switch decides the level.
		logFailure(Level.WARN, o, t);
    }

    /**
     * Log a message with priority error.
     *
     * @param o The message
     */
    public final void error(Object o) {
        error(o, null);
    }

    /**
     * Log an exception with priority error.
     *
     * @param t The throwable to print
     */
    public final void error(Throwable t) {
        // The message is null, so only the throwable's own text and stack trace carry information.
        error(null, t);
    }

    /**
     * Log an exception with priority error.
     *
     * @param o The message
     * @param t The throwable to print
     */
    public final void error(Object o, Throwable t) {
        // The throwable is logged first, and any SQL or XML details follow as separate ERROR
        // entries, each subject to the failures switch.
        logFailure(Level.ERROR, o, t);

        // Print some other info for SQL exceptions
        if (t instanceof SQLException) {
            SQLException currentException = (SQLException)t;

            logFailure(Level.ERROR, "SQL Error code: " + currentException.getErrorCode(), null);
            logFailure(Level.ERROR, "SQL State: " + currentException.getSQLState(), null);

            // Show the chained exceptions
            SQLException nextException = currentException.getNextException();
            if (nextException != null) {
               // Recurses through error, so each chained SQLException gets its own entry, code and
               // state. A chain of three exceptions therefore gives nine entries, three per
               // exception.
               this.error("Unwinding exception chain: ", nextException);
            }

        }

        // Print some other info for exception in XML
        if (t instanceof SAXParseException) {
            // Logs where in the XML source the parse failed, one entry per field.
            SAXParseException currentException = (SAXParseException)t;
            logFailure(Level.ERROR, "PublicId = " + currentException.getPublicId(), null);
            logFailure(Level.ERROR, "SystemId = " + currentException.getSystemId(), null);
            logFailure(Level.ERROR, "LineNumber = " + currentException.getLineNumber(), null);
            logFailure(Level.ERROR, "ColumnNumber = " + currentException.getColumnNumber(), null);
        }
    }

	/**
	 * Log this failure at its own level if failures are on, otherwise at the
	 * quiet level.
	 */
	private void logFailure(Level logLevel, Object o, Throwable t) {
		// For example, warn("disk full") with failures off at INFO writes "<WARN> disk full" at
		// INFO; with failures on it writes the original, unprefixed "disk full" at WARN.
		Object modifiedObject = modifyObject(o, logLevel);
		if (failuresOn) {
			logger.log(CLASS_NAME, logLevel, o, t);
		}
		else {
			// Every method that turns failures off also sets quietLevel, so it has been set by the
			// time this branch runs.
			logger.log(CLASS_NAME, quietLevel, modifiedObject, t);
		}
	}

	/**
	 * Prefix a string message with the hidden &lt;level&gt;; other objects
	 * are returned unchanged.
	 */
	private Object modifyObject(Object o, Level hiddenLogLevel) {
		// Only String messages get the prefix; other objects pass through unchanged, so log4j
		// still receives the original object.
		if (o instanceof String) {
			return "<" + hiddenLogLevel.toString() + "> " + o;
		}
		return o;
	}

  /**
     * Log a message with priority fatal.
     *
     * @param o The message
     */
    public final void fatal(Object o) {
        fatal(o, null);
    }

    /**
     * Log an exception with priority fatal.
     *
     * @param o The message
     * @param t The throwable to print
     */
    public final void fatal(Object o, Throwable t) {
		// Like warn, this goes through the failures switch.
		logFailure(Level.FATAL, o, t);
   }

    /**
     * Register a listener (Appender) to this Logger
     *
     * @param listener The listener to register
     */
    public void addListener(Listener listener) {
        // Listener extends log4j's AppenderSkeleton, so it is attached directly as an appender of
        // the wrapped log4j logger.
        logger.addAppender(listener);
    }

    /**
     * Remove a listener (Appender) from this logger
     *
     * @param listener The listener to remove
     */
    public void removeListener(Listener listener) {
        logger.removeAppender(listener);
    }

    /**
     * Remove all listener from this logger
     */
    public void removeAllListeners() {
        logger.removeAllAppenders();
    }
    
    /**
     * @return true if the debug level is enabled
     */
    public boolean isDebugEnabled() {
    	// Reflects only log4j's level configuration, not the failures switch.
    	return logger.isDebugEnabled();
    }
    
    /**
     * @return true if the info level is enabled
     */
    public boolean isInfoEnabled() {
    	return logger.isInfoEnabled();
    }
}
