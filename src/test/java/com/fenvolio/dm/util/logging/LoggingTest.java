/*
 * Checks the Logger wrapper over log4j with its default console appenders. It covers where each
 * level is printed, how switching failures off logs them at a lower level with the original level
 * named, the extra lines added for SQL and XML parse exceptions, and the NOTICE level. The console
 * streams are swapped for in-memory buffers before any test and restored after all of them, so the
 * appenders write into the buffers. Recorder listeners collect the level and message of each event
 * for exact order checks. Each test removes the listeners it added.
 */
package com.fenvolio.dm.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXParseException;

/**
 * The logger with its default console appenders: no log4j file is named. Runs in a JVM of its own,
 * so that the console appenders are made on the streams this test captures.
 */
public class LoggingTest {
    /**
     * The buffers are never reset, so the checks use contains rather than equality.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final ByteArrayOutputStream ERR = new ByteArrayOutputStream();
    private static PrintStream out;
    private static PrintStream err;

    /**
     * Formats each event itself as "LEVEL message", so it needs no layout.
     */
    static class Recorder extends Logger.Listener {
        final List events = new ArrayList();

        protected void append(LoggingEvent event) {
            events.add(event.getLevel() + " " + event.getMessage());
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    }

    @BeforeClass
    public static void captureConsole() {
        out = System.out;
        err = System.err;
        // Autoflush makes printed text reach the buffer before it is read.
        System.setOut(new PrintStream(OUT, true));
        System.setErr(new PrintStream(ERR, true));
    }

    @AfterClass
    public static void restoreConsole() {
        System.setOut(out);
        System.setErr(err);
    }

    @Test
    public void defaultAppendersSendFailuresToErrAndTheRestToOut() {
        Logger log = Logger.getLogger(LoggingTest.class);
        log.fatal("fatal-event");
        log.error("error-event");
        log.warn("warn-event");
        log.notice("notice-event");
        log.debug("debug-event");

        String printedOut = OUT.toString();
        String printedErr = ERR.toString();
        // FATAL, ERROR and WARN go to err, and NOTICE and DEBUG go to out. Each line is "[LEVEL]
        // logger : message", with the level padded to six characters, as in "[FATAL ]".
        assertTrue(printedErr, printedErr.contains("[FATAL ] com.fenvolio.dm.util.logging.LoggingTest : fatal-event"));
        assertTrue(printedErr.contains("error-event"));
        assertTrue(printedErr.contains("warn-event"));
        assertFalse(printedErr.contains("notice-event"));
        assertTrue(printedOut.contains("[NOTICE]"));
        assertTrue(printedOut.contains("debug-event"));
        assertFalse(printedOut.contains("fatal-event"));
        assertFalse(printedOut.contains("error-event"));
    }

    @Test
    public void failuresSwitchLowersTheLevelAndNamesTheOriginal() {
        Logger log = Logger.getLogger("desk.failures");
        // The same name returns the same instance, so the listener added here hears every call
        // below.
        assertSame(log, Logger.getLogger("desk.failures"));
        Recorder recorder = new Recorder();
        log.addListener(recorder);

        // Trace: failures off turns warn into INFO "<WARN> disk full", and an Integer message into
        // plain INFO "42". failuresOff(DEBUG) logs fatal at DEBUG. failuresOn restores the real
        // WARN. failures(false) acts like failuresOff, giving INFO. After removal the listener
        // hears nothing.
        log.failuresOff();
        log.warn("disk full");
        log.error(new Integer(42));
        log.failuresOff(Level.DEBUG);
        log.fatal("halt");
        log.failuresOn();
        log.warn("disk full");
        log.failures(false);
        log.error("late");
        log.removeListener(recorder);
        log.error("unheard");

        assertEquals(Arrays.asList(new String[] {"INFO <WARN> disk full", "INFO 42", "DEBUG <FATAL> halt",
            "WARN disk full", "INFO <ERROR> late"}), recorder.events);
    }

    @Test
    public void errorAddsSqlAndXmlDetails() {
        Logger log = Logger.getLogger("desk.details");
        Recorder recorder = new Recorder();
        // A root listener also hears events from the "desk.details" logger. Removing it afterwards
        // keeps later tests unaffected.
        Logger.getRoot().addListener(recorder);
        SQLException failure = new SQLException("insert failed", "23000", 1);
        failure.setNextException(new SQLException("lock", "40001", 2));

        // After the message, a SQLException adds its error code and state, then "Unwinding
        // exception chain: " and the same two lines for each chained exception. A
        // SAXParseException adds its public id, system id, line and column.
        log.error("db", failure);
        log.error("config", new SAXParseException("bad", "pub", "sys", 3, 4));
        Logger.getRoot().removeAllListeners();

        assertEquals(Arrays.asList(new String[] {"ERROR db", "ERROR SQL Error code: 1", "ERROR SQL State: 23000",
            "ERROR Unwinding exception chain: ", "ERROR SQL Error code: 2", "ERROR SQL State: 40001",
            "ERROR config", "ERROR PublicId = pub", "ERROR SystemId = sys", "ERROR LineNumber = 3",
            "ERROR ColumnNumber = 4"}), recorder.events);
    }

    @Test
    public void noticeLevelByNameAndNumber() {
        // NOTICE is found both by its name and by the number 25000. Standard names still map to
        // log4j levels, and null gives the supplied default.
        assertSame(Logger.DigitalMarketsLevel.NOTICE, Logger.DigitalMarketsLevel.toLevel("notice", Level.DEBUG));
        assertSame(Logger.DigitalMarketsLevel.NOTICE, Logger.DigitalMarketsLevel.toLevel(25000, Level.DEBUG));
        assertSame(Level.WARN, Logger.DigitalMarketsLevel.toLevel("warn", Level.DEBUG));
        assertSame(Level.DEBUG, Logger.DigitalMarketsLevel.toLevel(null, Level.DEBUG));
    }
}
