/*
 * Worker queue: producers add objects under the queue's monitor, and each add wakes one waiting
 * worker. Each worker thread runs run(), takes objects from the head and hands them to the
 * QueueProcessor outside the lock, so several workers can process at once. Threads start in the
 * constructor and run until close() sets alive to false, clears pending items and interrupts them.
 * The LinkedList is both the lock and the wait/notify monitor for every access to queued items.
 */
package com.fenvolio.dm.util;

import com.fenvolio.dm.util.logging.Logger;

import java.util.LinkedList;

/**
 * Simple FIFO Queue, runs tasks on a dedicated thread (or threads).
 */
public class FIFOQueue implements Runnable {

    private static final Logger LOG = Logger.getLogger(FIFOQueue.class);

    private static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id$";

    private final QueueProcessor queueProcessor;
    private final LinkedList queue = new LinkedList();
    private String name;
    private Thread threads[] = null;
    /**
     * Volatile so that workers see close() without holding a lock; it is checked at the top of
     * each loop pass.
     */
    private volatile boolean alive = true;

    /**
     * A convienience constructor that creates only one dedicated thread.
     *
     * @see #FIFOQueue(QueueProcessor,int,boolean,String) for more details.
     */
    public FIFOQueue(QueueProcessor queueProcessor, boolean daemon){
        this(queueProcessor, 1, daemon);
    }

    /**
     * A convienience constructor that creates the specified number of
     * dedicated service threads.
     *
     * @see #FIFOQueue(QueueProcessor,int,boolean,String) for more details.
     */
    public FIFOQueue(QueueProcessor queueProcessor, int numberOfServicingThreads, boolean daemon){
        this(queueProcessor,numberOfServicingThreads, daemon, null, null);
    }

    /**
     *
     * @see #FIFOQueue(QueueProcessor,int,boolean,ClassLoader,String) for more details.
     */
    public FIFOQueue(QueueProcessor queueProcessor, int numberOfServicingThreads, boolean daemon, String name){
        this(queueProcessor,numberOfServicingThreads, daemon, null, name);
    }

    /**
     *
     * @see #FIFOQueue(QueueProcessor,int,boolean,ClassLoader,String) for more details.
     */
    public FIFOQueue(QueueProcessor queueProcessor, int numberOfServicingThreads, boolean daemon, ClassLoader classLoader){
        this(queueProcessor,numberOfServicingThreads, daemon, classLoader, null);
    }

    /**
     *
     * This constructor is called by the other convientience constructors.  A QueueProcessor
     * object and number of servicing threads are required.  If you would
     * like additional control over the threads, you may specify a classloader or a thread
     * name or both.  All threads that are constructed will make use of the classloader and name
     * you specify.  Passing a null classloader to this constructor is a valid way not to
     * specify a classloader.  Threads created
     * by this object will have integers appended as suffixes to them, this makes them easier to
     * identify (i.e. "MyThread-0", "MyThread-1", ...).  The threads are started at once.
     *
     * @param queueProcessor is the QueueProcessor object that exposes
     * the 'process' method that will be called for each object taken
     * from the FIFOQueue.
     * @param numberOfServicingThreads specifies the number of threads
     * to run the 'process' method on.
     * @param daemon to pass to the servicing threads
     * @param classLoader is context classloader of the threads
     * contained by this object.
     * @param name is the base name of the threads
     *
     */
    public FIFOQueue(final QueueProcessor queueProcessor, int numberOfServicingThreads, boolean daemon, ClassLoader classLoader, String name){
        // Both fields are set before any thread starts, since workers read queueProcessor as soon
        // as they run. A count of zero starts no threads, so items are never processed; a negative
        // count throws NegativeArraySizeException.
        this.queueProcessor = queueProcessor;
        this.name = name;

        threads = new Thread[numberOfServicingThreads];
        for(int i=0; i<numberOfServicingThreads; i++){

            // Threads with no base name keep their default names.
            threads[i] = null == name ? new Thread(this) : new Thread(this, name + "-" + i);
            threads[i].setDaemon(daemon);

            if(null != classLoader)
                threads[i].setContextClassLoader(classLoader);

            threads[i].start();
        }
    }

    /**
     * Adds an object to the front of the queue.
     *
     * @param object that is to be added to the front of the FIFOQueue.
     * @return the size of the queue after the object has been added to it.
     */
    public int addToFront(Object object){
        synchronized(queue){
            
            // The object goes to the head, so it is the next item taken, ahead of everything
            // already waiting.
            queue.addFirst(object);
            int length = queue.size();
            // Wakes one waiting worker. If none is waiting, the next worker to lock the queue sees
            // a non-empty list and does not wait.
            queue.notify();
            return length;
        }
    }

    /**
     * Adds an object to the back of the queue.
     *
     * @param object that is to be added to the back of the FIFOQueue.
     * @return the size of the queue after the object has been added to it.
     */
    public int add(Object object){
        synchronized(queue){
            queue.addLast(object);
            int length = queue.size();
            queue.notify();
            return length;
        }
    }

    /**
     * Returns the number of objects in the FIFOQueue ready to be processed.
     * @return the number of objects currently in the FIFOQueue and ready to
     * be processed.
     */
    public int size(){
        synchronized(queue){
            // Counts only waiting items; items already being processed have been removed.
            return queue.size();
        }
    }

    /**
     * Removes all of the elements from this list.
     */
    public void clear(){
        synchronized(queue){
            // Drops waiting items only; items a worker has already taken still finish.
            queue.clear();
        }
    }

    /** 
     * The main body of the FIFOQueue worker thread.  Returns when the queue is
     * closed or the thread is interrupted.
     */
    public void run(){
        while(alive){
            
            if (Thread.currentThread().isInterrupted()) {
                LOG.debug("FIFOQueue thread interrupted [instance=" + this + "]");
                return;
            }
            
            Object object = null;
            synchronized(queue){
                if(0 == queue.size()){
                    try{
                        // Woken by an add, a notify from another worker, the notifyAll in close or
                        // a spurious wakeup. The emptiness check below covers wakeups that leave
                        // nothing to take.
                        queue.wait();
                    }catch(InterruptedException ie){
                        synchronized (FIFOQueue.class) {
                            // After close, alive is false and the interrupt is the expected
                            // shutdown, so only an interrupt while still alive is logged as an
                            // error.
                            if (alive) {
                                LOG.error("Thread has been interrupted [name="+Thread.currentThread().getName()+"]", ie);
                            }
                        }
                        return;
                    }

                    // go back to the loop checks if there is still no object for us to process
                    if(0 == queue.size())
                        continue;
                }

                object = queue.removeFirst();
                // Passes a wakeup on to another waiting worker, so items left in the list are not
                // stranded while this worker is busy processing.
                queue.notify();			
            }

            try{
                // Runs outside the lock so adds and other workers are not blocked. Catching
                // Throwable stops one failing item from ending the worker thread.
                queueProcessor.process(object);
            }catch(Throwable t){
                LOG.warn("Caught exception from QueueProcessor [message=" + t.getMessage() + "]", t);
            }
        }
    }

    /**
     * Changes the base name of all the service threads to be the specified string appended
     * by the index order they're contained at.  If
     * the specified name is null the threads are not renamed and a warning is logged.
     *
     * @param name is the base name of the threads contained by this object.  
     * If the specified name is null the threads are not renamed and a warning is logged.
     */
    public synchronized void setName(String name){
        // The name is stored even when null, so getName then returns null while the threads keep
        // their old names.
        this.name = name;

        if(null == name){
            LOG.warn("Cannot rename the fifo queue threads to null");
            return;
        }

        if( LOG.isDebugEnabled() )
            LOG.debug("Renaming threads to " + name + "-i");

        for(int i=0; i< threads.length; i++)
            threads[i].setName(name + "-" + i);
    }

    /**
     * Returns the base name of the threads contained in this object.  Null is returned
     * if this object has not been given a name.
     *
     * @return the base name of the threads contained in this object.
     */
    public String getName(){
        return name;
    }

    /**
     * Interrupts all threads and clears queue.
     */
    public synchronized void close(){
        // Because the clear and the flag are set under the queue lock, no worker can take another
        // item after this point. Objects added after close are queued but never processed.
        synchronized (queue) {
            queue.clear();
            alive = false;
        }
        for(int i=0; i< threads.length; i++) {
            // Interrupting wakes workers blocked in wait. A worker inside process finishes its
            // item and exits at the next alive check.
            threads[i].interrupt();
        }
        synchronized (queue) {
            // Notifies every waiting worker as well as interrupting it.
            queue.notifyAll();
        }
    }
}
