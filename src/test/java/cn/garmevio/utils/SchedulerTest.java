package cn.garmevio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.garmevio.Launcher;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repeating timer behind the app's idle check: ticks reach the scheduling thread until cancelled. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    @Test
    public void ticksRepeatOnTheSchedulingThreadUntilTheirTaskIsCancelled() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        Thread main = Thread.currentThread();
        assertEquals(-1, Scheduler.schedule(() -> ticks.incrementAndGet(), 0));
        int id = Scheduler.schedule(() -> ticks.addAndGet(Thread.currentThread() == main ? 1 : 1000), 30);
        Thread.sleep(200);
        Launcher.runLooper(10);
        int seen = ticks.get();
        assertTrue(seen >= 2 && seen < 1000);
        Scheduler.cancel(id);
        Thread.sleep(100);
        Launcher.runLooper(10);
        assertEquals(seen, ticks.get());
    }
}
