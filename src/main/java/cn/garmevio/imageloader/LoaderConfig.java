/*
 * Process-wide static settings for the loader: one lazily started LoaderThread, and a mode value
 * that selects both which of three queues getCache returns and the capacity ItemCache.push
 * enforces.
 */
package cn.garmevio.imageloader;

import java.util.List;

public class LoaderConfig
{
    public static LoaderThread thread;

    public static List list = null;
    public static int baseSize = 5 * 8;

    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;

    public static int mode = 0;

    public static ItemCache cache1 = null;
    public static ItemCache cache2 = null;
    public static ItemCache cache3 = null;

    private static boolean initialized = false;

    /**
     * The first call creates and starts the thread; later calls return that same instance.
     */
    public static LoaderThread getThread()
    {
        if(thread != null)
            return thread;

        thread = new LoaderThread();
        thread.start();

        return thread;
    }

    public static int getCacheSize()
    {
        // Mode 1 gives 12, mode 2 gives 28, and any other mode, including 0 and 3, gives 24.
        int ret = 24;

        switch(mode)
        {
            case 1:
                ret = 12;
                break;
            case 2:
                ret = (7 * 4);
                break;
        }

        return ret;
    }

    public static ItemCache getCache()
    {
        ItemCache ret = null;

        // Modes 1 and 2 map to their own queue; mode 3, the initial mode 0 and any other value
        // share cache3.
        switch(mode)
        {
            case 1:
                ret = getCache1();
                break;
            case 2:
                ret = getCache2();
                break;
            case 3:
                ret = getCache3();
                break;
            default:
                ret = getCache3();
                break;
        }

        return ret;
    }

    /**
     * Each getter creates its queue on first use and returns the same one afterwards.
     */
    static ItemCache getCache1()
    {
        if(cache1 != null)
            return cache1;

        cache1 = new ItemCache();
        return cache1;
    }

    private static ItemCache getCache2()
    {
        if(cache2 != null)
            return cache2;

        cache2 = new ItemCache();
        return cache2;
    }

    private static ItemCache getCache3()
    {
        if(cache3 != null)
            return cache3;

        cache3 = new ItemCache();
        return cache3;
    }

}
