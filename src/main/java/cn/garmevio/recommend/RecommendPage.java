/*
 * Full-screen container for the recommendation screen. It builds a RecommendView, starts the
 * thumbnail cache and one shared LoaderThread, and acts as the loader's listener for finished
 * images. Each loaded bitmap is copied to a mutable ARGB_8888 bitmap, pushed into matching visible
 * list rows, and appended to RecommendManager's bitmap cache. The static instance lets click
 * handlers reach the current page. release stops the worker, the thumbnail cache and the manager,
 * then clears instance; the other lifecycle hooks return false, leaving events unhandled.
 */
package cn.garmevio.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.garmevio.imageloader.CachedBitmap;
import cn.garmevio.imageloader.LoadListener;
import cn.garmevio.imageloader.LoaderThread;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;

public class RecommendPage extends FrameLayout implements LoadListener, PageLifecycle {

    public static LoaderThread worker;
    public static RecommendPage instance;
    private RecommendView recommendView;

    public RecommendPage(Context context) {
        super(context);

        // Points at the most recently constructed page.
        instance = this;

        recommendView = new RecommendView(context);
        ThumbCache.start2();
        // The worker is static, so only the first page creates it, and its listener stays that
        // page until release sets worker to null.
        if (worker == null) {
            worker = new LoaderThread();
            worker.start();
            worker.setListener(this);
        }

        setBackgroundColor(0xFFFFFFFF);

        addView(recommendView);
    }

    public void goBack() {
        // Requires MainActivity.instance to be set.
        MainActivity.instance.onBackPressed();
    }

    public void setBitmap(String url, Bitmap bitmap) {
        recommendView.setBitmapForUrl(url, bitmap);
    }

    @Override
    public void onLoadFailed(String url, Throwable throwable) {}

    @Override
    public void onLoadSucceeded(final String url, final Bitmap bitmap) {
        Bitmap targetBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        setBitmap(url, targetBitmap);
        if (RecommendManager.bitmapCache != null) {
            RecommendManager.bitmapCache.add(new CachedBitmap(url, targetBitmap));
            // The cache keeps the newest 30 entries: the 31st add drops the entry at index 0, the
            // oldest.
            if (RecommendManager.bitmapCache.size() > 30) {
                RecommendManager.bitmapCache.remove(0);
            }
        }
    }

    @Override
    public boolean onPageResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onStop() {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onStart() {
        return false;
    }

    @Override
    public void release() {
        if (worker != null) {
            worker.quit();
            worker = null;
        }
        ThumbCache.stop();
        RecommendManager.release();
        instance = null;
    }

    @Override
    public void restore() {

    }

    @Override
    public boolean onDestroy() {
        return false;
    }
}
