package cn.garmevio.jane;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports tracking addresses (e.g. an ad's show address) off the main thread: each one is
 * requested once with a GET.
 */
class StatisticsWorker {
    final Object lock = new Object();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    void submit(String message) {
        executor.execute(new WorkerTask(this, message));
    }

    void process(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.getResponseCode();
        } catch (Exception e) {
            System.out.println("tongji url failed:" + url);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
