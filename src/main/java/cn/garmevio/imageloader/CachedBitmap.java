/*
 * Pairs a bitmap with the key it is stored under; WorkerCallback hands these to ThumbCache.enqueue
 * after a download.
 */
package cn.garmevio.imageloader;

import android.graphics.Bitmap;

public class CachedBitmap
{
    public String key;
    public Bitmap bitmap;

    public CachedBitmap(String key, Bitmap bitmap)
    {
        this.key = key;
        this.bitmap = bitmap;
    }

    public String getKey()
    {
        return this.key;
    }

    public Bitmap getBitmap()
    {
        return this.bitmap;
    }
}
