/*
 * Checks the converter and the Castor helpers. A wrapper data object goes to XML and back. A
 * self-serialising object goes to a class-name-and-fields text form and back. Bad input raises
 * ConverterException. A cached descriptor resolver serves Castor marshalling. Quote shows the
 * self-serialising side: it writes its fields through SerialisationUtils, takes field text in a
 * constructor, and sets one named field from text in setField. Trade and SpotTrade are plain beans
 * that the resolver maps under one XML name.
 */
package com.fenvolio.dm.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvolio.dm.common.dataobject.XMLObject;
import com.fenvolio.dm.msgbus.dataobject.MultiplexingWrapperDataObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.ClassDescriptorEnumeration;
import org.exolab.castor.xml.Introspector;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.junit.Test;

public class XmlTest {

    public static class Quote implements XMLObject, SelfSerialising {
        String pair;
        long size;

        public Quote(String pair, long size) {
            this.pair = pair;
            this.size = size;
        }

        public Quote(String fields) {
            SerialisationUtils.populateFields(this, fields);
        }

        public String serialise() {
            // The class name comes first, then CLASSNAME_DELIMITER, then the fields. The expected
            // text below shows "@" as the delimiter and each field as tab, name, pipe, value.
            StringBuffer text = new StringBuffer(getClass().getName()).append(CLASSNAME_DELIMITER);
            serialiseFields(text);
            return text.toString();
        }

        public void serialiseFields(StringBuffer fields) {
            SerialisationUtils.appendField(fields, "pair", pair);
            SerialisationUtils.appendField(fields, "size", size);
        }

        /**
         * Unknown names are ignored. size goes through Long.parseLong, so non-numeric text throws
         * NumberFormatException.
         */
        public void setField(String name, String value, Object parent) {
            if ("pair".equals(name)) {
                pair = value;
            } else if ("size".equals(name)) {
                size = Long.parseLong(value);
            }
        }
    }

    public static class Trade {
        private String pair;
        private long amount;

        public String getPair() {
            return pair;
        }

        public void setPair(String pair) {
            this.pair = pair;
        }

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }
    }

    public static class SpotTrade extends Trade {
    }

    /**
     * Fails the test if convert returns normally, because only a ConverterException is expected.
     */
    private static void assertConversionFails(Converter converter, String text) {
        try {
            converter.convert(text);
            fail("converting " + text + " should fail");
        } catch (ConverterException expected) {
        }
    }

    @Test
    public void objectGoesToXmlAndBack() throws Exception {
        Converter converter = ConverterFactory.create();
        MultiplexingWrapperDataObject wrapper = new MultiplexingWrapperDataObject(
            new ArrayList(Arrays.asList(new String[] {"u-1", "u-2"})), "EURUSD");

        // The cast selects the overload that converts an object to text, rather than the String
        // overload that parses text back.
        String xml = converter.convert((Object) wrapper);
        assertTrue(xml, xml.startsWith("<"));
        MultiplexingWrapperDataObject back = (MultiplexingWrapperDataObject) converter.convert(xml);
        assertEquals(wrapper.getUids(), back.getUids());
        assertEquals("EURUSD", back.getWrappedObject());
    }

    @Test
    public void selfSerialisingObjectGoesToTextAndBack() throws Exception {
        Converter converter = ConverterFactory.create();

        String text = converter.convert((Object) new Quote("EURUSD", 1000000));
        // For the quote EURUSD with size 1000000 this gives the class name, "@", then
        // "\tpair|EURUSD" and "\tsize|1000000".
        assertEquals(Quote.class.getName() + "@\tpair|EURUSD\tsize|1000000", text);
        Quote back = (Quote) converter.convert(text);
        assertEquals("EURUSD", back.pair);
        assertEquals(1000000, back.size);

        StringBuffer fields = new StringBuffer();
        // The null string field is left out entirely, and the Date is written as its milliseconds,
        // 5.
        SerialisationUtils.appendField(fields, "pair", (String) null);
        SerialisationUtils.appendField(fields, "at", new java.util.Date(5));
        assertEquals("\tat|5", fields.toString());
    }

    @Test
    public void badInputGivesConverterException() throws Exception {
        Converter converter = ConverterFactory.create();
        try {
            // Four cases fail: a null object, null text, a class name that is not an XMLObject,
            // and text without the delimiter.
            converter.convert((Object) null);
            fail();
        } catch (ConverterException expected) {
        }
        assertConversionFails(converter, null);
        assertConversionFails(converter, "java.lang.String@not an XMLObject");
        assertConversionFails(converter, "no delimiter");
    }

    @Test
    public void castorResolvesCachedDescriptors() throws Exception {
        // Castor generates the descriptor for Trade, which is then renamed "trade" for XML.
        XMLClassDescriptorImpl descriptor = (XMLClassDescriptorImpl) new Introspector().generateClassDescriptor(Trade.class);
        descriptor.setXMLName("trade");
        CachedClassDescriptorResolver resolver = new CachedClassDescriptorResolver();
        // The descriptor is registered for Trade and also for SpotTrade, so both classes resolve
        // to it. A lookup by XML name finds exactly one descriptor, an unused name finds none, and
        // an unregistered class gives null.
        resolver.add(descriptor, new Class[] {SpotTrade.class});

        assertSame(descriptor, resolver.resolve(Trade.class));
        assertSame(descriptor, resolver.resolve(SpotTrade.class.getName()));
        assertSame(descriptor, resolver.resolveByXMLName("trade", null, null));
        ClassDescriptorEnumeration found = resolver.resolveAllByXMLName("trade", null, null);
        assertSame(descriptor, found.getNext());
        assertFalse(found.hasNext());
        assertFalse(resolver.resolveAllByXMLName("order", null, null).hasNext());
        assertNull(resolver.resolve("com.example.Unknown"));

        Trade trade = new Trade();
        trade.setPair("EURUSD");
        trade.setAmount(250);
        StringWriter xml = new StringWriter();
        Marshaller marshaller = new Marshaller(xml);
        // Marshaller and unmarshaller both use the resolver, so the element written as "trade" is
        // read back into a Trade with its fields intact.
        marshaller.setResolver(resolver);
        marshaller.marshal(trade);
        Unmarshaller unmarshaller = new Unmarshaller((Mapping) null);
        unmarshaller.setResolver(resolver);
        Trade back = (Trade) unmarshaller.unmarshal(new StringReader(xml.toString()));
        assertEquals("EURUSD", back.getPair());
        assertEquals(250, back.getAmount());
    }
}
