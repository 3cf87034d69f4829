/*
 * Tests RepositoryImpl lookups of EJB homes, JNDI resources and DMService MBeans through the
 * library's factories, and the per-thread RequestContext. Each test binds its own names into a
 * fresh InitialContext and never reuses another test's name, so the order the tests run in does
 * not matter. The nested home classes stand in for a container's beans. assertLookupFails expects
 * a RepositoryLookupException for names the factories cannot resolve.
 */
package com.fenvolio.dm.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvolio.dm.repository.RepositoryImpl;
import com.fenvolio.dm.repository.RepositoryLookupException;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

/**
 * EJB, JNDI and DMService lookups through a RepositoryImpl wired with the library's factories,
 * and the per-thread request context.
 */
public class ContainerTest {

    /**
     * Local home whose create() counts its calls, so a test can check how often a bean was created
     * and not only what came back.
     */
    public static class QuoteHome implements EJBLocalHome {
        int created;

        public Object create() {
            created++;
            return "quote-bean";
        }

        public void remove(Object key) {
        }
    }

    /**
     * Implements EJBHome but not EJBLocalHome, so a lookup of it only works when a remote lookup
     * was asked for.
     */
    public static class RemoteQuoteHome implements EJBHome {
        public Object get() {
            return "remote-quote-bean";
        }

        public void remove(Handle handle) {
        }

        public void remove(Object key) {
        }

        public EJBMetaData getEJBMetaData() {
            return null;
        }

        public HomeHandle getHomeHandle() {
            return null;
        }
    }

    /**
     * Expects the factory to fail with RepositoryLookupException. Any other exception escapes and
     * fails the test.
     */
    private static void assertLookupFails(com.fenvolio.dm.Factory factory, String name) {
        try {
            factory.get(name);
            fail("lookup of " + name + " should fail");
        } catch (RepositoryLookupException expected) {
        }
    }

    @Test
    public void localHomeIsCachedAndCreatedOnEachLookup() throws Exception {
        QuoteHome home = new QuoteHome();
        new InitialContext().bind("ejb/QuoteHome", home);
        EJBFactory ejbs = new EJBFactory();
        RepositoryImpl repository = new RepositoryImpl();
        repository.setEJBFactory(ejbs);

        assertEquals("quote-bean", repository.getEJBLocal("ejb/QuoteHome"));
        // The name is unbound after the first lookup, yet the second lookup still works, so the
        // home must come from the factory's cache and not from JNDI.
        new InitialContext().unbind("ejb/QuoteHome");
        assertEquals("quote-bean", repository.getEJBLocal("ejb/QuoteHome"));
        // Both lookups called create(), so caching the home does not cache the bean.
        assertEquals(2, home.created);

        assertLookupFails(ejbs, "ejb/Unknown");
    }

    @Test
    public void remoteHomeIsNarrowedOnceThenLookupsAreLocalAgain() throws Exception {
        new InitialContext().bind("ejb/RemoteQuoteHome", new RemoteQuoteHome());
        final EJBFactory ejbs = new EJBFactory();
        RepositoryImpl repository = new RepositoryImpl();
        repository.setEJBFactory(ejbs);

        // Asking for a remote lookup with the home's class affects this one call only. The next
        // plain get is local again and fails, because RemoteQuoteHome is no EJBLocalHome.
        assertEquals("remote-quote-bean", repository.getEJBRemote("ejb/RemoteQuoteHome", RemoteQuoteHome.class));
        // the next lookup is local: a remote home is no EJBLocalHome
        assertLookupFails(ejbs, "ejb/RemoteQuoteHome");

        // a remote lookup asked for on one thread leaves another thread's lookup local
        new InitialContext().bind("ejb/DeskQuoteHome", new QuoteHome());
        final Object[] seen = new Object[1];
        // The remote request is made on this thread. The other thread's lookup stays local and
        // gets the plain QuoteHome bean, so the request is held per thread.
        ejbs.setRemoteLookup(RemoteQuoteHome.class);
        Thread other = new Thread() {
            public void run() {
                seen[0] = ejbs.get("ejb/DeskQuoteHome");
            }
        };
        other.start();
        other.join();
        assertEquals("quote-bean", seen[0]);
        // This thread's pending remote request is used here, which is why this lookup of the
        // remote home works.
        assertEquals("remote-quote-bean", ejbs.get("ejb/RemoteQuoteHome"));
    }

    @Test
    public void jndiResourceComesFromLocalContextOrOverride() throws Exception {
        new InitialContext().bind("jdbc/prices", "local-feed");
        RepositoryImpl repository = new RepositoryImpl();
        repository.setInitialContextFactory(new InitialContextFactory());

        assertEquals("local-feed", repository.getJndiResource("jdbc/prices"));
        // A value set on the repository takes the place of the JNDI binding for that name.
        repository.setJndiResource("jdbc/prices", "override");
        assertEquals("override", repository.getJndiResource("jdbc/prices"));
    }

    @Test
    public void namedContextServesOneLookupOnly() throws Exception {
        // createTempFile gives a unique name. Deleting that file and calling mkdir turns the name
        // into an empty directory to serve as the file-based context root.
        File root = File.createTempFile("jndi", "");
        root.delete();
        root.mkdir();
        FileWriter writer = new FileWriter(new File(root, "feeds.properties"));
        // With "/" as the delimiter, key PriceSource in feeds.properties under the root is found
        // as feeds/PriceSource in that context.
        writer.write("PriceSource=remote-feed\n");
        writer.close();
        new InitialContext().bind("feeds/PriceSource", "local-feed");

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.SimpleContextFactory");
        env.put("org.osjava.sj.root", root.getPath());
        env.put("org.osjava.sj.delimiter", "/");
        InitialContextFactory factory = new InitialContextFactory();
        // The environment is used for the next lookup only. The first get below reads the file
        // context and the second falls back to the local binding.
        factory.setRemoteContextLookup("remote", env);

        assertEquals("remote-feed", factory.get("feeds/PriceSource"));
        assertEquals("local-feed", factory.get("feeds/PriceSource"));
        assertLookupFails(factory, "feeds/Unknown");
        try {
            // A null environment is refused with IllegalArgumentException.
            factory.setRemoteContextLookup("remote", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void dmServiceComesFromItsMBean() throws Exception {
        PricingService service = new PricingService();
        // Registers the service as an MBean on the platform MBeanServer. ServiceFactory finds the
        // service there by object name and gets it back through the MBean's getDMService.
        ServiceHost.register("dm:service=Pricing", service);
        ServiceFactory services = new ServiceFactory();
        RepositoryImpl repository = new RepositoryImpl();
        repository.setDMServiceFactory(services);

        assertSame(service, repository.getDMService("dm:service=Pricing"));
        assertLookupFails(services, "dm:service=Unknown");
        // an MBean with no getDMService operation is no service
        assertLookupFails(services, "java.lang:type=Runtime");
    }

    @Test
    public void requestContextIsPerThread() throws Exception {
        // Values live per thread: a thread started afterwards sees null for the same key.
        RequestContext.add("user", "alice");
        final Object[] seen = new Object[1];
        Thread other = new Thread() {
            public void run() {
                seen[0] = RequestContext.get("user");
            }
        };
        other.start();
        other.join();

        assertNull(seen[0]);
        assertEquals("alice", RequestContext.get("user"));
        // getAll returns a map that cannot be changed. Writes must go through add.
        Map all = RequestContext.getAll();
        try {
            all.put("user", "bob");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // A null value is refused rather than stored.
            RequestContext.add("user", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // clear empties the calling thread's context. Without it, "user" would stay set for any
        // later code on this thread.
        RequestContext.clear();
        assertTrue(RequestContext.getAll().isEmpty());
    }
}
