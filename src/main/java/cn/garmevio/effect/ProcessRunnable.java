/*
 * Loads every tile image, then applies each tile's selected effect to a copy stored as that tile's
 * thumbnail, asking the UI handler to redraw after each one. The finish callback is then posted to
 * the main thread. cacheDisabled stays true for the whole run.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.effect2.EffectUtils;

class ProcessRunnable implements Runnable {
    final CutView view;
    private boolean reload;

    public ProcessRunnable(CutView cutView, boolean flag) {
        view = cutView;
        reload = false;
        reload = flag;
    }

    @Override
    public void run() {
        view.cacheDisabled = true;
        for (int i = 0; i < view.imageInfos.length; i++) {
            TileInfo tileinfo = view.imageInfos[i];
            view.loadImage(tileinfo, reload, false);
        }
        for (int i = 0; i < view.imageInfos.length; i++) {
            TileInfo tileInfo = view.imageInfos[i];
            // A tile gets an effect only when selectedIndex is above 0 and a bitmap is present.
            // For example, 3 applies effect 3 to a mutable RGB_565 copy and leaves bitmap
            // untouched, while 0 skips the tile.
            if (tileInfo != null && tileInfo.selectedIndex > 0 && tileInfo.bitmap != null) {
                tileInfo.thumbnail = EffectUtils.applyEffectAt(view.getContext(), tileInfo.bitmap.copy(Bitmap.Config.RGB_565, true), tileInfo.selectedIndex);
                if (view.uiHandler != null) {
                    view.uiHandler.obtainMessage(25).sendToTarget();
                }
            }
        }
        if (view.initializeListener != null) {
            (new Handler(Looper.getMainLooper())).post(new CompleteRunnable(this));
        }
        if (view.uiHandler != null) {
            // One more redraw request, 200 ms later, covers changes made after the loop.
            view.uiHandler.sendEmptyMessageDelayed(25, 200L);
        }
        view.cacheDisabled = false;
    }
}
