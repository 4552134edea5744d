/*
 * Applies the effect at one index to one bitmap on whichever thread runs it, then hands the result
 * with its slot to ThumbnailHandler as message 1. The flags running and cancelled are read and
 * written only inside synchronized blocks. That keeps cancel and run from acting on the source
 * bitmap at the same time.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.garmevio.effect2.EffectUtils;

class ThumbnailTask2 implements Runnable {
    final PuzzleEditView2 owner;

    private Bitmap bitmap;
    private int index;
    private int slot;
    private Handler handler;
    private boolean cancelled = false;
    private boolean running = false;

    public ThumbnailTask2(PuzzleEditView2 owner, Bitmap bitmap, int index, int slot) {
        this.owner = owner;
        this.bitmap = null;
        this.index = -1;
        this.slot = -1;
        // The handler binds to the looper of the thread that builds the task, which is where
        // results are delivered.
        this.handler = new ThumbnailHandler(this);
        this.bitmap = bitmap;
        this.index = index;
        this.slot = slot;
    }

    /**
     * Drops an undelivered result and recycles the source bitmap; while the effect runs, the run
     * recycles it at its end and posts nothing.
     */
    public synchronized void cancel() {
        this.cancelled = true;
        if(this.handler != null) {
            this.handler.removeMessages(1);
        }

        if(!this.running && this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

    }

    @Override
    public void run() {
        synchronized(this) {
            // A task cancelled before it starts does nothing, because cancel has already recycled
            // its bitmap.
            if(this.cancelled) {
                return;
            }
            this.running = true;
        }
        Bitmap result = null;
        // A null bitmap or a negative index skips the effect. With a negative index, no message is
        // posted either.
        if(this.bitmap != null && this.index >= 0) {
            result = EffectUtils.applyEffectAt(this.owner.getContext(), this.bitmap, this.index);
        }

        synchronized(this) {
            this.running = false;
            if(this.cancelled) {
                if(this.bitmap != null && !this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
                return;
            }
            // Sending inside the lock means a cancel cannot slip in between the check and the
            // send, and a cancel made afterwards still removes the queued message.
            if(this.index >= 0) {
                this.handler.obtainMessage(1, this.index, this.slot, result).sendToTarget();
            }
        }

    }
}
