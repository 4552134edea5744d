/*
 * Runs on the player's worker thread: for each queued frame it loads the bitmap through
 * ImagePlayDialog.loadBitmap, then forwards the same object to the main handler, where
 * CompletionHandler counts the load as done.
 */
package cn.garmevio.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkerHandler extends Handler {
    final FramePlayer player;

    WorkerHandler(FramePlayer p, Looper l) {
        super(l);
        this.player = p;
    }

    @Override
    public void handleMessage(Message m) {
        // A null payload gets no reply.
        if (m.obj == null) return;
        Message ret = player.mainHandler.obtainMessage();
        ret.obj = m.obj;
        if (m.obj instanceof QueuedFrame && ((QueuedFrame) m.obj).frame != null) {
            ((QueuedFrame) m.obj).bitmap = ImagePlayDialog.loadBitmap(player.activity, ((QueuedFrame) m.obj).frame.data);
        }
        // Sent even when no bitmap was loaded, so the player's pending count still drops.
        player.mainHandler.sendMessage(ret);
    }
}
