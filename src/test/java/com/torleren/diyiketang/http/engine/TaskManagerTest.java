/*
 * Checks how TaskManager runs a task and reports its outcome. GatedTask blocks in prepareRequest
 * until the test opens its gate, so the test can act while the task is running on the pool thread.
 * When the gate opens, the task either throws or sends a completion followed by an error. The
 * tests check that only one event arrives, on the main looper, and that a task cancelled while
 * running reports nothing.
 */
package com.torleren.diyiketang.http.engine;

import android.os.Looper;

import com.torleren.diyiketang.http.TaskRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks run on TaskManager's pool and report to their listeners on the main looper, once. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /** Completes, fails or throws once its gate opens. */
    static class GatedTask extends BaseTask {
        /**
         * Opens once prepareRequest is running on the pool, so the cancel test knows the task is
         * in progress before it cancels it.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch gate = new CountDownLatch(1);
        /**
         * Counted down in finally, so it opens even when the task throws; the cancel test waits on
         * it before checking for events.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final String outcome;

        GatedTask(String outcome) {
            super(1);
            this.outcome = outcome;
        }

        @Override
        protected void prepareRequest() {
            started.countDown();
            try {
                // The timeout lets the task go on after 10 seconds instead of blocking a pool
                // thread forever if a test never opens the gate.
                gate.await(10, TimeUnit.SECONDS);
                if (outcome.equals("throw")) {
                    throw new IllegalStateException("broken");
                }
                // Two outcomes are sent on purpose: the tests expect only the first to reach
                // listeners.
                notifyTaskCompleted(7, "data");
                notifyTaskError(TaskResultCode.GENERAL_ERROR, "second event");
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } finally {
                done.countDown();
            }
        }
    }

    @Test
    public void completionReachesTheListenerOnTheMainLooperOnce() throws Exception {
        GatedTask task = new GatedTask("complete");
        TaskRecorder recorder = new TaskRecorder();
        task.addListener(recorder);
        // The same listener is added twice; an event count of 1 shows that neither the duplicate
        // listener nor the second notify delivered anything more.
        task.addListener(recorder);
        int id = new TaskManager().addTask(task);
        assertEquals(task.getId(), id);
        task.gate.countDown();
        recorder.await();
        assertEquals(1, recorder.events);
        assertEquals(7, (int) recorder.result);
        assertEquals("data", recorder.data);
        // The listener ran on the main looper's thread, not on the pool thread that called
        // notifyTaskCompleted.
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }

    @Test
    public void aThrowingTaskEndsWithUnknownException() throws Exception {
        GatedTask task = new GatedTask("throw");
        TaskRecorder recorder = new TaskRecorder();
        task.addListener(recorder);
        new TaskManager().addTask(task);
        task.gate.countDown();
        // An exception thrown from prepareRequest becomes an UNKNOWN_EXCEPTION error event rather
        // than no event.
        assertEquals(TaskResultCode.UNKNOWN_EXCEPTION, (int) recorder.await().errorCode);
    }

    @Test
    public void aCancelledTaskTellsNoListener() throws Exception {
        GatedTask task = new GatedTask("complete");
        TaskRecorder recorder = new TaskRecorder();
        task.addListener(recorder);
        TaskManager manager = new TaskManager();
        int id = manager.addTask(task);
        assertTrue(task.started.await(10, TimeUnit.SECONDS));
        // Cancels while the task is blocked at the gate; it still completes and notifies after the
        // gate opens.
        manager.cancelTask(id);
        task.gate.countDown();
        assertTrue(task.done.await(10, TimeUnit.SECONDS));
        // Runs anything the task posted to the main looper before the check, so a late event would
        // be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, recorder.events);
        // The cancelled task is no longer known to the manager.
        assertEquals(null, manager.findTask(id));
    }
}
