/*
 * Tests SystemKey and SystemKeyedId. It finds every public static SystemKey constant by reflection
 * and expects each one to resolve by number and by name and to appear in ALLKEYS and ALLVALUES. It
 * expects unknown numbers and names to be refused. It also checks that SystemKeyedId equality,
 * hashing, cloning and Java serialization depend on the system and the id.
 */
package com.fenvolio.dm.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class SystemKeyTest {

    @Test
    public void everyKeyIsFoundByNumberAndName() throws Exception {
        int keys = 0;
        // getFields lists public fields only. Filtering on static fields of type SystemKey means a
        // newly added constant is checked without changing this test.
        Field[] fields = SystemKey.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == SystemKey.class) {
                SystemKey key = (SystemKey) fields[i].get(null);
                assertSame(key, SystemKey.fromKey(((Integer) key.getKey()).intValue()));
                assertSame(key, SystemKey.fromName(key.getName()));
                assertTrue(SystemKey.ALLKEYS.contains(key.getKey()));
                assertTrue(SystemKey.ALLVALUES.contains(key.getName()));
                keys++;
            }
        }
        // ALLKEYS must hold exactly as many entries as there are constants, so no extra or
        // duplicate key can be hidden there.
        assertEquals(keys, SystemKey.ALLKEYS.size());
        assertTrue(SystemKey.CREDIT_CHECKERS.contains("Hippo"));
    }

    @Test
    public void unknownKeyOrNameIsRefused() {
        try {
            // 13 is a number that no constant uses.
            SystemKey.fromKey(13);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            SystemKey.fromName("kondor");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void systemKeyedIdsMatchOnSystemAndId() throws Exception {
        SystemKeyedId id = new SystemKeyedId(SystemKey.EBS, "T-1");
        // The extra boolean argument does not take part in equality.
        assertEquals(new SystemKeyedId(SystemKey.EBS, "T-1", true), id);
        assertEquals(id.hashCode(), new SystemKeyedId(SystemKey.EBS, "T-1").hashCode());
        assertNotEquals(new SystemKeyedId(SystemKey.MUREX, "T-1"), id);
        assertEquals("EBS/T-1", id.toString());
        SystemKeyedId copy = (SystemKeyedId) id.clone();
        // The clone has its own id. Changing it leaves the original at T-1.
        copy.setId("T-2");
        assertEquals("T-1", id.getId());

        // Serializing and reading back must keep both equals and hashCode, so the read copy works
        // as a hash key.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(id);
        out.close();
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(id, read);
        assertEquals(id.hashCode(), read.hashCode());
    }
}
