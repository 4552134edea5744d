/*
 * Plays frames in order: each queued frame goes to a worker thread for bitmap loading while a
 * timer for its delay runs on the main handler. pending counts these two completions, and only
 * after both arrive does onFrameDone pass the frame and its bitmap to the callback and start the
 * next frame. A frame is therefore delivered no sooner than its delay and not before it has
 * loaded. The constructor creates CompletionHandler with no Looper argument, so the player must be
 * built on a thread that has a Looper.
 */
package cn.garmevio.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public class FramePlayer {
    protected Handler workerHandler;
    protected Handler mainHandler;
    protected Activity activity;
    protected HandlerThread thread;
    protected FrameLoadCallback callback;
    protected boolean running;

    protected QueuedFrame current;
    /**
     * First-in first-out list of QueuedFrame entries: add appends, and startNext takes index 0.
     */
    protected ArrayList queue = new ArrayList();

    /**
     * Completions still awaited for current: 2 right after a start, 0 when idle.
     */
    protected int pending = 0;

    public FramePlayer(Activity act, FrameLoadCallback callback) {
        activity = act;
        this.callback = callback;

        //这个参数指定线程名称
        thread = new HandlerThread("my_anim_thread");
        thread.start();

        workerHandler = new WorkerHandler(this, thread.getLooper());
        mainHandler = new CompletionHandler(this);
        running = true;
    }

    protected void startNext() {
        if (!running) return;

        // Starting only when pending is 0 keeps at most one frame in flight.
        if (pending == 0 && queue.size() > 0) {
            pending = 2;
            current = (QueuedFrame) queue.remove(0);
            // The timer half of the handshake; its delay runs from the start of the frame, not
            // from the end of loading.
            mainHandler.postDelayed(new ReleaseRunnable(this), current.delay);

            Message msg = workerHandler.obtainMessage();
            msg.obj = current;
            workerHandler.sendMessage(msg);
        }
    }

    public void add(Frame f, long delay) {
        queue.add(new QueuedFrame(f, delay));
        startNext();
    }

    protected void onFrameDone() {
        // Returns early until both the timer and the load have reported.
        if (pending > 0) return;

        QueuedFrame q = current;
        current = null;
        pending = 0;
        if (q != null) callback.onFrameLoaded(q.frame, q.bitmap);

        startNext();
    }

    public void release() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        current = null;
        // Once this is false, startNext never starts another frame.
        running = false;
        queue.clear();
    }
}
