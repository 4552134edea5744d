/*
 * Drains ThumbCache's queue on its own thread while ThumbCache.running is true, saving each polled
 * bitmap under its key and sleeping 500 ms whenever the queue is empty.
 */
package cn.garmevio.recommend;

import android.graphics.Bitmap;

import cn.garmevio.imageloader.CachedBitmap;

class ThumbWriter implements Runnable {
    ThumbWriter()
    {
    }

    private void saveItem(CachedBitmap item)
    {
        String key;
        Bitmap bitmap;
        key = item.getKey();
        bitmap = item.getBitmap();
        ThumbCache.saveThumb(bitmap, key);
    }

    @Override
    public void run()
    {
        while (ThumbCache.running) {
            
            ThumbCache.current = ThumbCache.poll();
            if(ThumbCache.current != null) {
                saveItem(ThumbCache.current);
            } else {
                try {
                    Thread.sleep(500L);
                }
                catch(Exception ex) {
                }
            }
        }
        // Once stopped, pending items are dropped, not saved, and the shared queue and current
        // item are reset to null.
        if(!ThumbCache.running) {
            if(ThumbCache.queue != null)
                ThumbCache.queue.clear();
            ThumbCache.queue = null;
            ThumbCache.current = null;
        }
    }
}
