/*
 * Callbacks that ResultCallback invokes on the main thread with each load's outcome.
 */
package cn.garmevio.imageloader;

import android.graphics.Bitmap;

public interface LoadListener
{
    public void onLoadSucceeded(String url, Bitmap result);

    public void onLoadFailed(String url, Throwable th);
}
