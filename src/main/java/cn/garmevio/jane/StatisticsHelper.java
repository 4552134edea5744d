/*
 * Static wrapper around StatisticsSdk. init stores the context, builds the SDK, creates the worker
 * for debug logs and loads PageIdMap. The tracking calls are dropped unless init received a
 * non-null context.
 */
package cn.garmevio.jane;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.config2.PageIdMap;
import cn.garmevio.stat.StatisticsSdk;

public class StatisticsHelper {
    private static Context appContext = null;
    private static StatisticsSdk statistics = null;
    private static StatisticsWorker worker = null;

    public StatisticsHelper() {
    }

    public static void flushStatistics() {
        if(appContext != null && statistics != null) {
            statistics.flush();
        }

    }

    public static void init(Context context) {
        appContext = context;
        if(appContext != null) {
            // The context must be an Activity or this cast throws ClassCastException.
            statistics = new StatisticsSdk((Activity)appContext);
        }

        worker = new StatisticsWorker();
        PageIdMap.init();
    }

    public static void trackEventById(String pageId) {
        if(appContext != null && statistics != null && pageId != null) {
            // Page ids are translated through PageIdMap; ids with no name, or an empty one, are
            // not sent.
            String pageName = (String)PageIdMap.pageIds.get(pageId);
            if(pageName != null && !pageName.equals("")) {
                System.out.println("tongji:" + pageId + "," + pageName);
                // The timestamp is sent in whole seconds as a decimal string: 5500 ms becomes "5".
                statistics.send(pageName, "" + System.currentTimeMillis() / 1000L);
            }
        }

    }

    public static void trackEvent(String eventId) {
        if(appContext != null && statistics != null && eventId != null && eventId != null && !eventId.equals("")) {
            statistics.send(eventId, "" + System.currentTimeMillis() / 1000L);
        }

    }

    public static void postDebugLog(String message) {
        if(message != null) {
            // The worker is null until init runs, so calling this earlier throws
            // NullPointerException.
            worker.submit(message);
        }

    }
}
