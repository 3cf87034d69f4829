/*
 * Exercises a work queue, a named timer and the reconnector. Worker can be parked on a semaphore,
 * so the test can add, reorder and clear items while one item is still in progress. Worker records
 * each item it finishes and the thread that ran it. Line counts connect attempts and treats only
 * the string "line-up" as connected. The queue test is one ordered sequence: park and reorder,
 * then a failing item, then clear and rename while parked, then close.
 */
package com.fenvolio.dm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import org.junit.Test;

/**
 * The work queue, timers and the reconnector.
 */
public class ThreadsTest {

    static class Worker implements QueueProcessor {
        /**
         * Synchronized because the queue thread adds to this list while the test thread reads it.
         */
        final List processed = Collections.synchronizedList(new ArrayList());
        final Semaphore holding = new Semaphore(0);
        final Semaphore gate = new Semaphore(0);
        volatile Thread thread;

        /**
         * "hold" signals holding and then blocks on gate until the test releases it, so the test
         * knows the worker is busy with that item. "boom" throws before it is recorded, so it
         * never appears in processed.
         */
        public void process(Object object) {
            thread = Thread.currentThread();
            if ("hold".equals(object)) {
                holding.release();
                gate.acquireUninterruptibly();
            }
            if ("boom".equals(object)) {
                throw new IllegalStateException("boom");
            }
            processed.add(object);
        }

        void waitFor(Object object) throws InterruptedException {
            // Polls up to 100 times at 20 ms, about two seconds, before failing with the list
            // contents.
            for (int i = 0; i < 100 && !processed.contains(object); i++) {
                Thread.sleep(20);
            }
            assertTrue(processed + " lacks " + object, processed.contains(object));
        }
    }

    static class Line extends Reconnector {
        int connects;
        final boolean works;

        Line(boolean works) {
            this.works = works;
        }

        /**
         * A dead line hands back its argument unchanged, so the result is never seen as connected.
         */
        protected Object connect(Object connectable) {
            connects++;
            return works ? "line-up" : connectable;
        }

        protected boolean isConnected(Object connectable) {
            return "line-up".equals(connectable);
        }
    }

    @Test
    public void queueWorksInOrderAndSurvivesFailures() throws Exception {
        Worker worker = new Worker();
        FIFOQueue queue = new FIFOQueue(worker, 1, true, "prices");

        queue.add("hold");
        // Waits until the worker has taken "hold". The items added next then stay queued, and size
        // counts only waiting items.
        worker.holding.acquire();
        assertEquals("prices-0", worker.thread.getName());
        // add and addToFront return the queue size afterwards: "b" alone gives 1, and after "c"
        // and "x" the size is 3.
        assertEquals(1, queue.add("b"));
        queue.add("c");
        assertEquals(3, queue.addToFront("x"));
        assertEquals(3, queue.size());
        worker.gate.release();
        worker.waitFor("c");
        // "x" went in ahead of "b" through addToFront, so it runs right after the parked item.
        assertEquals(Arrays.asList(new String[] {"hold", "x", "b", "c"}), worker.processed);

        // The exception from "boom" does not stop the queue thread, because "after" is still
        // processed.
        queue.add("boom");
        queue.add("after");
        worker.waitFor("after");

        queue.add("hold");
        worker.holding.acquire();
        // "dropped" is still waiting behind the parked item, so clear removes it before it can
        // run.
        queue.add("dropped");
        queue.clear();
        assertEquals(0, queue.size());
        // The rename happens while the worker is parked, and the next item is reported on a thread
        // named "quotes-0".
        queue.setName("quotes");
        worker.gate.release();
        queue.add("named");
        worker.waitFor("named");
        assertFalse(worker.processed.contains("dropped"));
        assertEquals("quotes-0", worker.thread.getName());

        queue.close();
        // After close, the worker thread must end within two seconds.
        worker.thread.join(2000);
        assertFalse(worker.thread.isAlive());
    }

    @Test
    public void timerThreadIsNamedAfterItsOwner() throws Exception {
        final String[] names = new String[2];
        DmTimer named = new DmTimer("prices", true);
        // With an owner given, the thread name holds the owner's simple class name and the timer
        // name joined by a dot.
        DmTimer owned = new DmTimer(this, "fx", true);
        // The test waits for both tasks before it cancels the timers and reads the names.
        final Semaphore ran = new Semaphore(0);
        named.schedule(new TimerTask() {
            public void run() {
                names[0] = Thread.currentThread().getName();
                ran.release();
            }
        }, 0);
        owned.schedule(new TimerTask() {
            public void run() {
                names[1] = Thread.currentThread().getName();
                ran.release();
            }
        }, 0);
        ran.acquire(2);
        named.cancel();
        owned.cancel();

        // Expected form: "DM:DmTimer:", the name, a colon, then a date and a bracketed time in
        // dotted digits.
        assertTrue(names[0], names[0].matches("DM:DmTimer:prices:\\d{4}-\\d{2}-\\d{2}\\.\\(\\d{2}\\.\\d{2}\\.\\d{2}\\)"));
        assertTrue(names[1], names[1].startsWith("DM:DmTimer:ThreadsTest.fx:"));
    }

    @Test
    public void reconnectorRetriesUpToItsLimitUntilStopped() {
        Line line = new Line(true);
        assertEquals("line-up", line.getConnection("masterfiles", "line-down", 3));
        // "unchecked" comes back as given with no further connect attempt, since the count stays
        // at 1.
        assertEquals("unchecked", line.getConnection("masterfiles", "unchecked", 3));
        assertEquals(1, line.connects);

        Line dead = new Line(false);
        // With a limit of 1, a line that never connects makes exactly one attempt and then returns
        // null.
        assertNull(dead.getConnection("masterfiles", "line-down", 1));
        assertEquals(1, dead.connects);

        // stop is static, so it affects lines made afterwards: a new line returns null without a
        // single attempt. That is why this step comes last.
        Reconnector.stop();
        Line stopped = new Line(true);
        assertNull(stopped.getConnection("masterfiles", "line-down", 3));
        assertEquals(0, stopped.connects);
    }
}
