/*
 * Tests ApplicationProperties loaded from a comma-separated list of files named in a system
 * property, with files later in the list winning. It also tests typed getters with defaults, lists
 * and maps, re-reading of a changed file with change events sent to listeners, and remote URLs
 * built by URLLocator. The settings are loaded once for the class, so every test shares the same
 * live settings object.
 */
package com.fenvolio.dm.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvolio.dm.DigitalMarketsRuntimeException;
import com.fenvolio.dm.util.URLLocator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings read from the files a caller lists, and the URLs built from them.
 */
public class SettingsTest {
    /**
     * Kept so the refresh test can rewrite the file and later replace it with a directory.
     */
    private static File override;

    private static File write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @BeforeClass
    public static void loadSettings() throws Exception {
        // The unique temp file name is turned into a directory by deleting the file and creating a
        // directory with that name.
        File dir = File.createTempFile("settings", "");
        dir.delete();
        dir.mkdir();
        // The values test edge cases. "x5" is not a number, the limit does not fit in an int,
        // "holes" has an empty entry, the routes hold a Properties newline escape, "<void>" stands
        // for an unset value, and the broken host's port is not numeric.
        File desk = write(new File(dir, "desk.properties"),
            "com.fenvolio.dm.application=desk\n"
            + "desk.open=true\ndesk.depth=x5\ndesk.limit=9000000000\ndesk.spread=3\n"
            + "holes=a,,b\npairs=EUR/USD; GBP/USD\n"
            + "desk.routes=eur=ECN\\nusd=RFQ\n"
            + "desk.retired=<void>\n"
            + "com.fenvolio.dm.remote.pricing.host=localhost\n"
            + "com.fenvolio.dm.remote.pricing.jndi.port=1099\n"
            + "com.fenvolio.dm.remote.broken.host=localhost\n"
            + "com.fenvolio.dm.remote.broken.jndi.port=eighty\n"
            + "com.fenvolio.dm.remote.admin.active=TRUE\n");
        // Listed after desk.properties, this file changes desk.spread from 3 to 4 and adds
        // desk.level=1.
        override = write(new File(dir, "override.properties"), "desk.spread=4\ndesk.level=1\n");
        // The list also holds an empty entry and a file that does not exist. Loading is expected
        // to succeed anyway.
        System.setProperty("com.fenvolio.dm.config-file",
            desk.getPath() + ",," + new File(dir, "missing.properties").getPath() + "," + override.getPath());
        System.setProperty("com.fenvolio.dm.config.refresh-interval", "100");
        // Done once for the class, so all tests read the same settings object.
        DmApplicationProperties.initialiseApplicationProperties();
    }

    @Test
    public void settingsComeFromTheListedFiles() {
        ApplicationProperties settings = RepositoryHolder.getApplicationProperties();

        assertEquals("desk", settings.getName());
        // The later file wins: 4, not 3.
        assertEquals("4", settings.getProperty("desk.spread"));
        assertTrue(settings.getProperty("desk.open", false));
        assertTrue(settings.getProperty("desk.unset", true));
        // "x5" cannot be parsed as an int, so the default 7 comes back.
        assertEquals(7, settings.getProperty("desk.depth", 7));
        // 9000000000 is above the int maximum of 2147483647, so it is read through the long
        // overload.
        assertEquals(9000000000L, settings.getProperty("desk.limit", 0L));
        assertEquals("none", settings.getProperty("desk.unset", "none"));
        // A value of <void> reads back as null.
        assertNull(settings.getProperty("desk.retired"));

        // getProperties returns a copy. Changes to it never reach the live settings.
        Properties copy = settings.getProperties();
        copy.setProperty("desk.mode", "copy");
        assertNull(settings.getProperty("desk.mode"));
        // setProperty returns the previous value: null the first time, then "live".
        assertNull(settings.setProperty("desk.mode", "live"));
        assertEquals("live", settings.setProperty("desk.mode", "closed"));
        assertEquals("closed", settings.getProperty("desk.mode"));
    }

    @Test
    public void listsAndMaps() {
        ApplicationProperties settings = RepositoryHolder.getApplicationProperties();

        // The empty entry in "a,,b" is dropped rather than returned as "".
        assertArrayEquals(new String[] {"a", "b"}, settings.getPropertyList("holes"));
        // With ';' as separator, the space before GBP/USD is trimmed.
        assertArrayEquals(new String[] {"EUR/USD", "GBP/USD"}, settings.getPropertyList("pairs", ';'));
        // With two keys, an unset first key falls back to the second. If the first key is set it
        // wins, as the next line shows.
        assertArrayEquals(new String[] {"a", "b"}, settings.getPropertyList("desk.unset", "holes"));
        assertArrayEquals(new String[] {"a", "b"}, settings.getPropertyList("holes", "pairs"));
        // An unset key gives an empty array, not null.
        assertEquals(0, settings.getPropertyList("desk.unset").length);

        // The file value "eur=ECN\nusd=RFQ" holds a real newline after loading and is read as two
        // entries.
        Properties routes = settings.getPropertyMap("desk.routes");
        assertEquals("ECN", routes.getProperty("eur"));
        assertEquals("RFQ", routes.getProperty("usd"));
    }

    @Test
    public void changedFileIsReReadAndListenersAreTold() throws Exception {
        ApplicationProperties settings = RepositoryHolder.getApplicationProperties();
        final List events = new ArrayList();
        PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // The test reads the list while changes are delivered, so additions and reads
                // share the list's lock.
                synchronized (events) {
                    events.add(event.getPropertyName() + ":" + event.getOldValue() + "->" + event.getNewValue());
                }
            }
        };
        settings.addPropertyChangeListener("desk.level", listener);
        settings.addPropertyChangeListener("desk.fresh", listener);

        // Puts time between the load and the rewrite so the file's change can be seen.
        Thread.sleep(20);
        // desk.level goes from 1 to 2 and desk.fresh appears. desk.spread stays 4, and no listener
        // is registered on it.
        write(override, "desk.spread=4\ndesk.level=2\ndesk.fresh=yes\n");
        // Polls every 50 ms for at most 100 rounds, about 5 seconds, until both events have
        // arrived.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(50);
        }

        synchronized (events) {
            assertEquals(2, events.size());
            assertTrue(events.contains("desk.level:1->2"));
            assertTrue(events.contains("desk.fresh:null->yes"));
        }
        assertEquals("2", settings.getProperty("desk.level"));

        // a listed file that can no longer be read leaves the live settings as they are
        Thread.sleep(20);
        // Replacing the file with a directory of the same name makes it unreadable as a file.
        override.delete();
        override.mkdir();
        // Waits up to 10 rounds of 50 ms for a third event. None may arrive, and desk.level must
        // stay 2.
        for (int i = 0; i < 10 && events.size() < 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, events.size());
        assertEquals("2", settings.getProperty("desk.level"));
    }

    @Test
    public void remoteUrlsComeFromSettings() throws Exception {
        assertEquals(new URL("http://localhost:1099"), URLLocator.getURLForJNDI("pricing"));
        assertNull(URLLocator.getURLForJNDI("unknown"));
        try {
            // The port "eighty" is not a number, so building the URL fails with
            // DigitalMarketsRuntimeException.
            URLLocator.getURLForJNDI("broken");
            fail();
        } catch (DigitalMarketsRuntimeException expected) {
        }
        // The admin flag is set to TRUE in capitals and still reads as active.
        assertTrue(URLLocator.isAdminApplicationActive());
    }
}
