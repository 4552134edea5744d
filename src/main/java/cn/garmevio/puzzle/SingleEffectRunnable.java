/*
 * Applies one effect to one source bitmap on whatever thread calls run, then posts the result to
 * SingleEffectHandler as message 1. The cancelled and running flags, guarded by this object's
 * lock, decide which side recycles the source. cancel recycles it only when no render is in
 * progress; otherwise run recycles it after the render finishes.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.garmevio.effect2.EffectUtils;

//SingleEffectRunnable.java: Runnable to apply an effect to a single puzzle item asynchronously.
class SingleEffectRunnable implements Runnable
{
    final PuzzleEditView host;
    private Handler handler = new SingleEffectHandler(this);
    private Bitmap sourceBitmap = null;
    private int effectIndex = -1;
    private int itemIndex = -1;
    private boolean cancelled = false;
    private boolean running = false;

    public SingleEffectRunnable(PuzzleEditView editView, Bitmap source, int effectIdx, int itemIdx)
    {
        this.host = editView;
        this.sourceBitmap = source;
        this.effectIndex = effectIdx;
        this.itemIndex = itemIdx;
    }

    public synchronized void cancel()
    {
        this.cancelled = true;
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
        // While running, applyEffectAt is still using the source, so recycling is left to run's
        // second synchronized block.
        if (!this.running && this.sourceBitmap != null && !this.sourceBitmap.isRecycled())
        {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }
    }

    @Override
    public void run()
    {
        // Checking cancelled and setting running under one lock means a cancel either lands before
        // the start or sees running as true.
        synchronized (this) {
            if (this.cancelled) {
                return;
            }
            this.running = true;
        }
        Bitmap result = null;
        // With no source or a negative effect index, the result stays null.
        if (this.sourceBitmap != null)
        {
            if (this.effectIndex >= 0) {
                result = EffectUtils.applyEffectAt(this.host.getContext(), this.sourceBitmap, this.effectIndex);
            }
        }
        synchronized (this) {
            this.running = false;
            if (this.cancelled) {
                if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                    this.sourceBitmap.recycle();
                    this.sourceBitmap = null;
                }
                return;
            }
            // A negative effect index sends no message.
            if (this.effectIndex >= 0) {
                this.handler.obtainMessage(1, this.effectIndex, this.itemIndex, result).sendToTarget();
            }
        }
    }
}
