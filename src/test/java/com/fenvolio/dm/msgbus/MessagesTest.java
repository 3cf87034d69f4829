/*
 * Tests Msg payloads, properties and uids, the MultiplexingWrapperDataObject that wraps a message,
 * and the JMSMessagesUtil helpers. The JMS test loads its own settings, naming the application
 * "desk" and the applications it connects to. It then checks which names JMSMessagesUtil accepts,
 * where queue names come from before and after init, unique ids, and how destinations are named.
 */
package com.fenvolio.dm.msgbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.fenvolio.dm.common.assertion.AssertionFailureError;
import com.fenvolio.dm.msgbus.dataobject.MultiplexingWrapperDataObject;
import com.fenvolio.dm.repository.DmApplicationProperties;
import com.fenvolio.dm.util.queue.JMSMessagesUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.Test;

public class MessagesTest {

    /** The queue names that msgbus-router.properties points at. */
    public interface Queues {
        /**
         * Constants that routing values find by the form ClassName$Queues.FIELD, as in the routes
         * set below.
         */
        String PRICES = "queue/prices";
        String ORDERS = "queue/orders";
    }

    @Test
    public void msgCarriesPayloadPropertiesAndUids() {
        Map properties = new HashMap();
        properties.put(Msg.CORRELATION_ID, "c-1");
        Msg msg = new Msg("EURUSD 1.0850", properties);
        // The map is changed after construction, and the test expects the old value at the next
        // check, so Msg keeps its own copy of the properties.
        properties.put(Msg.CORRELATION_ID, "changed");

        assertEquals("EURUSD 1.0850", msg.getPayload());
        assertEquals("c-1", msg.getProperty(Msg.CORRELATION_ID));
        msg.addProperty(Msg.REPLY_QUEUE, "queue/replies");
        assertEquals("queue/replies", msg.getProperty(Msg.REPLY_QUEUE));
        msg.addUid("u-1");
        msg.addUid("u-2");
        // With uids u-1 and u-2 added, getUid gives the first one added.
        assertEquals("u-1", msg.getUid());
        // setUids replaces the whole list rather than adding to it.
        msg.setUids(Collections.singletonList("u-3"));
        assertEquals(Arrays.asList(new String[] {"u-3"}), new ArrayList(msg.getUids()));
        try {
            // A null property value is refused with IllegalArgumentException.
            msg.addProperty("empty", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        MultiplexingWrapperDataObject wrapper = new MultiplexingWrapperDataObject(msg.getUids(), msg);
        assertSame(msg, wrapper.getWrappedObject());
        try {
            // A wrapper needs at least one uid, so an empty list is refused.
            new MultiplexingWrapperDataObject(new ArrayList(), msg);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void jmsHelpersCheckTheIdAndNameQueues() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("com.fenvolio.dm.application", "desk");
        // The application's own name and each listed name are accepted. The listed names are
        // separated by a comma and a space, and "pricing" is still accepted.
        settings.setProperty("com.fenvolio.dm.application.connects-to", "router, pricing");
        DmApplicationProperties.applicationPropertiesForTestingOnly(settings);

        JMSMessagesUtil util = new JMSMessagesUtil("pricing");
        new JMSMessagesUtil("desk");
        try {
            // "billing" is neither this application nor listed in connects-to, so construction
            // fails the assertion.
            new JMSMessagesUtil("billing");
            fail();
        } catch (AssertionFailureError expected) {
        }

        // Before init, the queue names come from the routing file and hold only the prices queue.
        assertEquals(Arrays.asList(new String[] {Queues.PRICES}), util.getAllQueueJndiNames());
        Properties routes = new Properties();
        // The route value names a constant, which resolves to queue/orders. After init these
        // routes take the place of the ones read before.
        routes.setProperty("orders", MessagesTest.class.getName() + "$Queues.ORDERS");
        JMSMessagesUtil.init(routes);
        assertEquals(Arrays.asList(new String[] {Queues.ORDERS}), util.getAllQueueJndiNames());
        // Java evaluates the left operand first, so this expects each call to return one more than
        // the call before it.
        assertEquals(util.getUniqueId() + 1, util.getUniqueId());

        ActiveMQTextMessage message = new ActiveMQTextMessage();
        message.setJMSDestination(new ActiveMQQueue("PRICES"));
        assertEquals("queue://PRICES", JMSMessagesUtil.getQueueName(message));
        // A proxy Message on which every method throws JMSException. getQueueName then returns the
        // fallback "name.not.found" instead of throwing.
        Message broken = (Message) Proxy.newProxyInstance(Message.class.getClassLoader(), new Class[] {Message.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws JMSException {
                    throw new JMSException("no destination");
                }
            });
        assertEquals("name.not.found", JMSMessagesUtil.getQueueName(broken));
    }
}
