/*
 * Renders a masked background on whatever thread runs it. The result goes to the main looper
 * through DecodeHandler, which calls setFrontBitmap with this runnable's flag.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

class DecodeRunnable implements Runnable {
    final CutView view;
    Handler handler;
    int width;
    int height;
    boolean flag;
    Bitmap bitmap;
    int index;

    public DecodeRunnable(CutView cutView, int index, Bitmap bitmap, int width, int height, boolean flag) {
        view = cutView;
        this.index = 0xffffffff;
        this.flag = false;
        // The handler is bound to the main looper, so setFrontBitmap runs on the main thread
        // whichever thread calls run.
        handler = new DecodeHandler(this, Looper.getMainLooper());
        this.index = index;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.flag = flag;
    }

    @Override
    public void run() {
        Bitmap result = view.renderMaskedBackground(index, bitmap, width, height);
        // A null or recycled result posts nothing, so the front bitmap keeps its current value.
        if (result != null && !result.isRecycled()) {
            handler.obtainMessage(1, result).sendToTarget();
        }
    }
}
