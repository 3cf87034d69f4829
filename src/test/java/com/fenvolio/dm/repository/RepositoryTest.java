/*
 * Tests RepositoryImpl storage of named objects, per-repository singletons, and the caches and
 * message senders it gets from pluggable Factory objects. It also covers the errors for unknown
 * keys, null values and classes that cannot be built, and StandAloneRepositoryImpl, which serves
 * EJB and JNDI lookups from values registered on it.
 */
package com.fenvolio.dm.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvolio.dm.DigitalMarketsRuntimeException;
import com.fenvolio.dm.Factory;
import com.fenvolio.dm.msgbus.Msg;
import com.fenvolio.dm.msgbus.MsgSender;
import com.fenvolio.dm.persistence.Cache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;

public class RepositoryTest {

    /** The caller's cache: a proxy that answers isSmallDataset with true. */
    private static Cache cache() {
        // Every call on the proxy returns Boolean.TRUE, which is enough for isSmallDataset, the
        // only method the test calls.
        return (Cache) Proxy.newProxyInstance(Cache.class.getClassLoader(), new Class[] {Cache.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return Boolean.TRUE;
                }
            });
    }

    public static class Sender implements MsgSender {
        /**
         * Keeps the key the factory was asked with, so the test can check that getMsgSender passed
         * the channel name through.
         */
        final String channel;

        Sender(String channel) {
            this.channel = channel;
        }

        public void send(Msg msg) {
        }

        public boolean isPersistent() {
            return false;
        }
    }

    @Test
    public void repositoryServesObjectsSingletonsCachesAndSenders() throws Exception {
        final Cache cache = cache();
        RepositoryImpl repository = new RepositoryImpl();
        // The factory hands out the cache only for the key Cache.class and answers null for any
        // other key.
        repository.setCacheFactory(new Factory() {
            public Object get(Object key) {
                return key == Cache.class ? cache : null;
            }
        });
        repository.setMsgSenderFactory(new Factory() {
            public Object get(Object channel) {
                return new Sender((String) channel);
            }
        });
        // The holder returns the same repository that was installed here.
        RepositoryHolder.setInstance(repository);
        Repository held = RepositoryHolder.get();

        held.put("desk", "EURUSD");
        assertTrue(held.exists("desk"));
        assertEquals("EURUSD", held.get("desk"));
        // put on an existing key replaces its value: EURUSD becomes GBPUSD.
        held.put("desk", "GBPUSD");
        assertEquals("GBPUSD", held.get("desk"));
        held.remove("desk");
        assertFalse(held.exists("desk"));

        Object singleton = held.getSingleton(ArrayList.class);
        // A class's singleton is created once per repository and then reused.
        assertSame(singleton, held.getSingleton(ArrayList.class));
        // A different repository builds its own instance, so singletons are not shared across
        // repositories.
        assertNotSame(singleton, new RepositoryImpl().getSingleton(ArrayList.class));

        // getCache passes the class as the factory key, which leads to the proxy cache.
        assertTrue(held.getCache(Cache.class).isSmallDataset());
        assertEquals("prices", ((Sender) held.getMsgSender("prices")).channel);
    }

    @Test
    public void objectLookupErrors() {
        RepositoryImpl repository = new RepositoryImpl();
        try {
            repository.get("unknown");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            repository.remove("unknown");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Besides unknown keys on get and remove, a null value on put is refused with
            // IllegalArgumentException.
            repository.put("key", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Integer has no no-argument constructor, so building the singleton fails with
            // DigitalMarketsRuntimeException.
            repository.getSingleton(Integer.class);
            fail("Integer has no default constructor");
        } catch (DigitalMarketsRuntimeException expected) {
        }
    }

    @Test
    public void standAloneRepositoryServesEjbAndJndiFromRegisteredObjects() {
        StandAloneRepositoryImpl repository = new StandAloneRepositoryImpl();
        // The EJB factory throws if it is called, so the passing lookups below show the
        // stand-alone repository answers from the registered value instead.
        repository.setEJBFactory(new Factory() {
            public Object get(Object key) {
                throw new IllegalStateException("not used stand-alone");
            }
        });
        repository.setJndiResource("ejb/Quote", "quote-bean");

        assertEquals("quote-bean", repository.getEJBLocal("ejb/Quote"));
        assertEquals("quote-bean", repository.getEJBRemote("ejb/Quote", Object.class));
        assertEquals("quote-bean", repository.getJndiResource("ejb/Quote"));
        // An unknown name gives null rather than an exception.
        assertNull(repository.getJndiResource("jdbc/unknown"));
    }
}
