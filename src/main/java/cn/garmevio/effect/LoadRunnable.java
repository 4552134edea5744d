/*
 * Applies a CutView's template and renders each image into the cache while holding view.lock, so
 * it cannot overlap other work synchronized on that lock. The start callback is posted to the main
 * thread first.
 */
package cn.garmevio.effect;

import android.os.Handler;
import android.os.Looper;

class LoadRunnable implements Runnable {
    final CutView view;
    private final boolean reload;

    LoadRunnable(CutView cutView, boolean flag) {
        view = cutView;
        reload = flag;
    }

    @Override
    public void run() {
        synchronized (view.lock) {
            Handler handler = new Handler(Looper.getMainLooper());
            if (view.initializeListener != null) {
                // Because it is posted, onStart runs later on the main thread, possibly while the
                // template is still being applied here.
                handler.post(new CallbackRunnable(this));
            }
            view.applyTemplate(reload);
            // Images are rendered only when memory suffices for all of them. Otherwise
            // cacheEnabled is false and nothing is rendered.
            if (view.hasMemoryFor(view.imageInfos.length)) {
                for (int i = 0; i < view.imageInfos.length; i++) {
                    view.renderCachedImage(i);
                }
                view.cacheEnabled = true;
            } else {
                view.cacheEnabled = false;
            }
        }
    }
}
