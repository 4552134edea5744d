/*
 * Rebuilds a PuzzleView from its template and fills its per-image caches. All of this happens
 * while holding owner.bitmapLock, so other users of that lock wait. Load start and load end
 * notices go to the main thread; the end notice is posted 100 ms after the work. When memory is
 * short, the caches are skipped and cacheEnabled is turned off.
 */
package cn.garmevio.puzzle;

import android.os.Handler;
import android.os.Looper;

import cn.garmevio.utils.ScreenUtils;

class ForcedRefreshRunnable implements Runnable {

    final PuzzleView owner;
    private final boolean force;

    ForcedRefreshRunnable(PuzzleView PuzzleView, boolean flag) {
        this.owner = PuzzleView;
        this.force = flag;
    }

    public void run() {
        synchronized (owner.bitmapLock) {
            int imageLayoutType;
            Handler mainHandler = new Handler(Looper.getMainLooper());

            if (owner.initListener != null) {
                mainHandler.post(new NotifyLoadStartRunnable(this));
            }

            owner.updateFromTemplate(force);

            // E.g. a 768x1024 screen gives 1.333, within 0.1 of 1.33, so type 8 goes to the memory
            // check; a 1080x1920 screen gives type 4.
            if (Math.abs((float) ScreenUtils.getScreenHeight() / (float) ScreenUtils.getScreenWidth() - 1.33) < 0.1) {
                imageLayoutType = 8;
            } else {
                imageLayoutType = 4;
            }
            if (owner.hasEnoughMemory(owner.images.length, imageLayoutType)) {
                for(int i = 0; i < owner.images.length; i++) {
                    owner.renderImageCache(i);
                }
                owner.cacheEnabled = true;
            } else {
                owner.cacheEnabled = false;
            }

            if (owner.initListener != null) {
                mainHandler.postDelayed(new NotifyLoadEndRunnable(this), 100L);
            }
        }
    }
}
