/*
 * Runs on the loader thread and does the work for each message code. Code 12 takes one entry from
 * LoaderConfig's current queue and reposts it as a code 11 local decode; code 15 takes one from
 * RecommendManager's current loader and reposts it as a code 16 thumbnail load. Codes 11 and 16
 * post code 4 with a Bitmap or code 2 with the error to uiHandler.
 */
package cn.garmevio.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.recommend.RecommendManager;
import cn.garmevio.recommend.ThumbCache;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

class WorkerCallback implements Handler.Callback
{

    // ---Common propert---
    final LoaderThread thread;

    WorkerCallback(LoaderThread thread)
    {
        this.thread = thread;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch(msg.what)
        {
            // decode a local image
            case 11:
            {
                Handler uiHandler = thread.uiHandler;
                LoadRequest request = (LoadRequest) msg.obj;
                if(request == null)
                    return false;

                try
                {
                    // The target is a square whose side is ScreenUtils.scaleBy720(114), or
                    // scaleBy720(80) in mode 1, stored on the thread before decoding.
                    thread.size = ScreenUtils.scaleBy720(114);

                    if(LoaderConfig.mode == 1)
                        thread.size = ScreenUtils.scaleBy720(80);

                    Bitmap bitmap = BitmapLoader.loadBitmap(request.url, thread.size, thread.size);
                    // The failure message goes out before the throw, and the catch then stores the
                    // same exception, so one message is sent. Other exceptions reaching the catch
                    // send no message.
                    if(bitmap == null)
                    {
                        Exception error = new Exception("URL解析成图片失败");
                        request.result = error;
                        Message.obtain(uiHandler, 2, request).sendToTarget();
                        throw error;
                    }
                    else
                    {
                        request.result = bitmap;
                        Message.obtain(uiHandler, 4, request).sendToTarget();
                    }
                }
                catch(Exception e)
                {
                    request.result = e;
                }
            }
                break;
            case 12:
            {
                // 从缓存队列里面取，然后传给Message
                CacheItem item = LoaderConfig.getCache().poll();
                // One message drains at most one entry, so each queued item needs its own code 12
                // message; the item's key becomes the file path.
                if(item != null)
                {
                    if(thread.workerHandler != null)
                    {
                        Message message = thread.workerHandler.obtainMessage();
                        message.what = 11;
                        LoadRequest request = new LoadRequest(item.getKey());
                        message.obj = request;
                        if(thread.workerHandler != null)
                            thread.workerHandler.sendMessage(message);

                    }
                }
            }
                break;
            case 15:
            {
                // 从缓存队列里面取，然后传给Message
                CacheItem item = RecommendManager.getCurrentLoader().poll();
                if(item != null)
                {
                    Message message = thread.workerHandler.obtainMessage();
                    message.what = 16;
                    // The item's key becomes request.url, the download address, and the item's url
                    // becomes request.key, the thumbnail file name.
                    LoadRequest request = new LoadRequest(item.getKey(), item.getUrl());
                    message.obj = request;
                    if(thread.workerHandler != null)
                        thread.workerHandler.sendMessage(message);
                }
            }
                break;
            // read from the thumb cache, else download and cache it
            case 16:
            {
                Handler uiHandler = thread.uiHandler;
                LoadRequest request = (LoadRequest) msg.obj;
                if(request == null)
                    return false;

                try
                {
                    if(request.key == null)
                        return false;

                    String dirPath = ThumbCache.getThumbDir();
                    String name = request.key;
                    String fullPath = dirPath + "/" + name + ".img";

                    Bitmap bitmap = null;
                    File file = new File(fullPath);
                    if(file.exists())
                        bitmap = BitmapFactory.decodeFile(fullPath);

                    // Reached when the file is absent or does not decode; the image is then
                    // fetched from request.url, and the stream is closed whether or not decoding
                    // succeeds.
                    if(bitmap == null)
                    {
                        URL k = new URL(request.url);
                        InputStream in = k.openStream();
                        try
                        {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        finally
                        {
                            in.close();
                        }
                        if(bitmap == null)
                        {
                            throw new Exception("Decode the Url to Bitmap failed");
                        }
                        else
                        {
                            CachedBitmap cache_bmp = new CachedBitmap(request.key, bitmap);
                            // Only a freshly downloaded bitmap is handed to the thumb cache; one
                            // read from disk is not queued again.
                            ThumbCache.enqueue(cache_bmp);
                        }
                    }

                    request.result = bitmap;
                    Message.obtain(uiHandler, 4, request).sendToTarget();

                }
                catch(Exception e)
                {
                    // A malformed URL, a network error or a failed decode all report code 2 with
                    // the exception.
                    request.result = e;
                    Message.obtain(uiHandler, 2, request).sendToTarget();
                }
            }
                break;
        }

        // Every message that gets here counts as handled, including unknown codes; only a missing
        // request or key returns false.
        return true;
    }

}
