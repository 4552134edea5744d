/*
 * Runs on the main thread and turns result messages from WorkerCallback into listener calls.
 */
package cn.garmevio.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ResultCallback implements Handler.Callback
{
    // ---Common propert---
    final LoaderThread thread;

    ResultCallback(LoaderThread thread)
    {
        this.thread = thread;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // 线程都退出了不应该继续处理消息
        boolean result = false;
        if(thread.workerHandler == null)
            return result;

        // 执行到这里,说明线程还是运行的
        // 取得消息附带的对象
        LoadRequest request = (LoadRequest) msg.obj;
        // Each early return leaves the message unhandled and makes no callback.
        if(request == null)
            return result;

        // 获得图片读取结果
        if(LoaderThread.listener == null)
            return result;

        // Code 4 carries a Bitmap and code 2 a Throwable in request.result; code 1 is consumed
        // silently, and any other code returns false so the handler treats it as unhandled.
        switch(msg.what)
        {
            case 1:
                break;
            // loaded
            case 4:
            {
                Bitmap bitmap = (Bitmap) request.result;
                LoaderThread.listener.onLoadSucceeded(request.url, bitmap);
            }
                break;
            // failed
            case 2:
            {
                Throwable throwable = (Throwable) request.result;
                LoaderThread.listener.onLoadFailed(request.url, throwable);
            }
                break;
            default:
                return result;
        }

        return true;
    }

}
