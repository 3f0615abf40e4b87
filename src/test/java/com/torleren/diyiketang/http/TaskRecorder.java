/*
 * Records what a task delivers to its listeners, for tests to inspect. Each callback increments
 * events, stores its values and notes the thread it ran on. await() pumps the main looper until at
 * least one event has arrived.
 */
package com.torleren.diyiketang.http;

import android.os.Looper;

import com.torleren.diyiketang.http.engine.TaskEventListener;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test listener: records what a task delivers, and waits for it on the main looper. */
public class TaskRecorder implements TaskEventListener {

    /**
     * Counts callbacks of every kind, so a test can check that a task reported exactly once.
     */
    public int events;
    /**
     * Boxed so that null means no completion arrived; errorCode works the same way for errors.
     */
    public Integer result;
    public Object data;
    public Integer errorCode;
    public String errorMsg;
    public Thread thread;

    @Override
    public void handleTaskCompleted(int taskId, int result, Object data) {
        events++;
        this.result = result;
        this.data = data;
        thread = Thread.currentThread();
    }

    @Override
    public void handleTaskMessage(int taskId, Object data) {
        events++;
        this.data = data;
        thread = Thread.currentThread();
    }

    @Override
    public void handleTaskError(int taskId, int errorCode, String errorMsg) {
        events++;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        thread = Thread.currentThread();
    }

    /** Runs the main looper until an event arrives (10 s at most). */
    public TaskRecorder await() throws InterruptedException {
        // idle() runs the messages already queued on the main looper, and the sleep gives pool
        // threads time to post more; after 10 seconds with no event the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (events == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no task event arrived", events > 0);
        return this;
    }
}
