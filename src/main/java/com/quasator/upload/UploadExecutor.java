/*
 * Runs upload tasks on one shared thread pool that is created on the first getInstance call;
 * callers submit work with execute and may withdraw work with removeTask.
 */
package com.quasator.upload;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class UploadExecutor {
    private static UploadExecutor instance;
    private ThreadPoolExecutor executor = null;
    private BlockingQueue taskQueue = null;

    private UploadExecutor() {
        taskQueue = new ArrayBlockingQueue(50);
        // Extra threads beyond the single core thread start only once the 50-slot queue is full,
        // so queued tasks wait behind one worker.
        executor = new ThreadPoolExecutor(1, 20, 30, TimeUnit.SECONDS, taskQueue);
    }

    public static UploadExecutor getInstance() {
        if (null == instance) {
            instance = new UploadExecutor();
        }
        return instance;
    }

    public final void execute(Runnable command) {
        executor.execute(command);
    }
    
    public final void removeTask(Runnable command) {
        // Only a task still waiting in the queue is removed; one already running keeps running.
        executor.remove(command);
    }
}
