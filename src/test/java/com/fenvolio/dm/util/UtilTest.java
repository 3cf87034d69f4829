/*
 * Checks small utility classes one at a time: loading files and properties, id generation,
 * Properties with a void marker and nested values, a tokenizer that keeps empty tokens, string
 * checks, trailing-zero stripping and versions of loaded jars. The tests share no state. The file
 * test writes its own temporary file. The version test first loads two library classes so that
 * their jars count as loaded.
 */
package com.fenvolio.dm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvolio.dm.util.number.BigDecimalFormatter;
import com.fenvolio.dm.util.versioning.PackageVersionUtils;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;

/**
 * File loading, ids, properties, strings, numbers and versions.
 */
public class UtilTest {

    @Test
    public void filesLoadFromClasspathThenFileSystem() throws Exception {
        // The properties file is found on the classpath by name alone.
        assertTrue(FileLoader.getPropertiesFile("msgbus-router.properties").containsKey("com.fenvolio.dm.msgbus.Msg"));

        File file = File.createTempFile("pairs", ".txt");
        FileWriter writer = new FileWriter(file);
        // The content ends with CRLF and a blank line, which getFileString drops. getFileSet
        // splits on pipes and discards the empty token and the repeated EURUSD.
        writer.write("EURUSD|GBPUSD||EURUSD\r\n\r\n");
        writer.close();
        assertEquals("EURUSD|GBPUSD||EURUSD", FileLoader.getFileString(file.getPath()));
        assertEquals(new HashSet(Arrays.asList(new String[] {"EURUSD", "GBPUSD"})),
            FileLoader.getFileSet(file.getPath(), FileLoader.PIPE_DELIM));
        try {
            // A missing file raises a RuntimeException instead of returning null.
            FileLoader.getFileStream(new File(file.getParentFile(), "missing.txt").getPath());
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void idsAreDistinctBase64Digests() {
        String id = GuidGenerator.getId();
        // 27 base64 characters plus one "=" make 28 characters, which encode 20 bytes. Two calls
        // in a row must differ.
        assertTrue(id, id.matches("[A-Za-z0-9+/]{27}="));
        assertNotEquals(id, GuidGenerator.getId());
    }

    @Test
    public void voidValuesAreDroppedAndNestedPropertiesParsed() {
        Properties properties = new Properties();
        properties.put("desk", "fx");
        // Putting VOID_VALUE returns null and leaves "fx" in place, as the getProperty check below
        // shows.
        assertNull(properties.put("desk", Properties.VOID_VALUE));
        // The value holds newline-separated key=value lines, including a non-ASCII character, and
        // getNestedProperties parses them into their own Properties.
        properties.setProperty("routes", "eur=ECN\nusd=RFQ\nsign=\u20ac");

        assertEquals("fx", properties.getProperty("desk"));
        Properties nested = new Properties(properties).getNestedProperties("routes");
        assertEquals("ECN", nested.getProperty("eur"));
        assertEquals("RFQ", nested.getProperty("usd"));
        assertEquals("\u20ac", nested.getProperty("sign"));
        // A key with no value gives an empty Properties, not null.
        assertTrue(properties.getNestedProperties("unset").isEmpty());
    }

    @Test
    public void tokenizerKeepsEmptyTokens() {
        // "a,,b," yields "a", "", "b" and then stops: the trailing comma adds no final empty
        // token.
        StringTokenizer tokens = new StringTokenizer("a,,b,", ',');
        assertEquals("a", tokens.next());
        assertEquals("", tokens.next());
        assertEquals("b", tokens.next());
        assertFalse(tokens.hasNext());
        try {
            tokens.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
        assertFalse(new StringTokenizer("", ',').hasNext());

        // null and all-whitespace text both count as whitespace, and padded text with one visible
        // character counts as defined.
        assertTrue(StringUtil.isWhitespace(null));
        assertTrue(StringUtil.isWhitespace(" \t\n"));
        assertTrue(StringUtil.isDefined(" x "));
    }

    @Test
    public void trailingZeroesAreStripped() {
        assertEquals("1.5", BigDecimalFormatter.stripZeroes(new BigDecimal("1.500")).toString());
        assertEquals("0", BigDecimalFormatter.stripZeroes(new BigDecimal("0.000")).toString());
        // 100.0 loses the integer zeros as well, leaving unscaled 1 with scale -2, which
        // BigDecimal.toString prints as 1E+2.
        assertEquals("1E+2", BigDecimalFormatter.stripZeroes(new BigDecimal("100.0")).toString());
        assertNull(BigDecimalFormatter.stripZeroes(null));
    }

    @Test
    public void versionsOfLoadedJarsLeaveJavaOnesOut() throws Exception {
        // Loading these classes puts their jars on the list that the version map is built from.
        Class.forName("com.thoughtworks.xstream.XStream");
        Class.forName("javax.mail.Session");

        Map versions = PackageVersionUtils.getJarNameVersionMap();
        assertEquals("1.4", versions.get("XStream Core"));
        // The javax.mail jar is absent from the map even though a class from it was loaded.
        assertFalse(versions.containsKey("JavaMail(TM) API Design Specification"));
        String details = PackageVersionUtils.getVersionDetails();
        // The details start with "1:", include the XStream entry and have no trailing ", "
        // separator.
        assertTrue(details, details.startsWith("1:") && details.contains("XStream Core=1.4") && !details.endsWith(", "));
    }
}
