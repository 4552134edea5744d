/*
 * A background HandlerThread with two handlers: workerHandler on this thread's looper, run by
 * WorkerCallback, and uiHandler on the main looper, run by ResultCallback. Work goes in through
 * workerHandler; outcomes return as messages to uiHandler, which passes them to the static
 * listener.
 */
package cn.garmevio.imageloader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class LoaderThread extends HandlerThread implements Loadable
{
    // ---Log propert---
    private static final String TAG = LoaderThread.class.getSimpleName();

    // ---Handler---
    private Handler.Callback workerCallback = new WorkerCallback(this);
    private Handler.Callback resultCallback = new ResultCallback(this);
    Handler workerHandler;
    Handler uiHandler = new Handler(Looper.getMainLooper(), resultCallback);

    // ---Common propert---
    static LoadListener listener;

    // edge length of the images being loaded
    int size;

    // ---Constructor---
    public LoaderThread()
    {
        super(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Blocks until onLooperPrepared has created workerHandler, resuming the wait after an
     * interrupt; nothing is sent once the thread is not alive. The message has no obj, so it fits
     * the queue-reading codes 12 and 15.
     */
    public void sendMessage(int what)
    {
        if(isAlive())
        {
            synchronized(this)
            {
                while(isAlive() && workerHandler == null)
                {
                    try
                    {
                        wait();
                    }
                    catch(InterruptedException e)
                    {
                    }
                }
            }

            if(workerHandler != null)
            {
                Message msg = workerHandler.obtainMessage();
                msg.what = what;
                workerHandler.sendMessage(msg);
            }
        }
    }

    public void setListener(LoadListener listener)
    {
        // The listener is static, so it is shared by every LoaderThread instance.
        LoaderThread.listener = listener;
    }

    // ---Override methods---
    @Override
    protected void onLooperPrepared()
    {
        super.onLooperPrepared();
        synchronized(this)
        {
            // Created under the same lock sendMessage waits on, so the notifyAll cannot be missed.
            workerHandler = new Handler(Looper.myLooper(), workerCallback);
            // 消息队列已准备好了，通知下惰性等待的线程
            notifyAll();
        }
    }

    @Override
    public boolean quit()
    {
        if(workerHandler != null)
        {
            // drop every pending request
            workerHandler.removeMessages(11);
            workerHandler.removeMessages(13);
            workerHandler.removeMessages(1);
            workerHandler.removeMessages(2);
            workerHandler.removeMessages(4);
            workerHandler.removeMessages(12);
            workerHandler.removeMessages(14);
            workerHandler.removeMessages(15);
            workerHandler.removeMessages(16);
            // Clearing the handler makes ResultCallback drop results still queued on the main
            // thread.
            workerHandler = null;
            listener = null;
        }
        return super.quit();
    }

}
