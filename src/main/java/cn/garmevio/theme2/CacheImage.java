/*
 * Pairs a cache entry with its thumbnail bitmap and a readiness flag, and offers a static routine
 * that frees every bitmap held by a list of such items.
 */
package cn.garmevio.theme2;

import android.graphics.Bitmap;

import cn.garmevio.log.Logger;

import java.util.ArrayList;

public class CacheImage {
	static private String tag = "CacheImage";

	public CacheEntry entry;
	public Bitmap bitmap = null;
	public boolean ready = false;


    /**
     * 回收列表中所有缩略图的 bitmap
     */
    public static void recycleCacheImages(ArrayList<CacheImage> mCacheImages) {

        ThemeThumbView.grayThumbItem = null;
        ThemeThumbView.grayTheme = null;
        Logger.debug("recycleBmb","recycleCacheImages  所有缩略图");

        // Locking the list only excludes code that also synchronizes on it; missing or already
        // recycled bitmaps are skipped.
        synchronized (mCacheImages) {
            int count = mCacheImages.size();
            CacheImage tmp;
            for (int i = 0; i < count; i++) {
                tmp = mCacheImages.get(i);
                if(tmp!=null&&tmp.bitmap!=null&& !tmp.bitmap.isRecycled()) {
                    tmp.bitmap.recycle();
                    tmp.bitmap = null;
                    Logger.debug("recycleBmb"," 缩略图 i = " + i);
                }
            }
        }
    }
}
