/*
 * Downloads the sort JSON on whichever thread runs it and hands a 200 reply to
 * HomePageManager.parseSortData with caching on. The reply both rebuilds the carousel map and
 * becomes the copy that loadLocal reads. Any other status, a bad URL or an I/O error is only
 * printed and leaves the current map and cache as they were.
 */
package cn.garmevio.carousel;

import android.content.Context;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.utils.DownloadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Date;

class SortFetcher implements Runnable {

    private final Context context;

    SortFetcher(Context context) {
        this.context=context;
    }

    @Override
    public void run() {
        URL url = null;
        try {
            // Debug mode reads a fixed test file; otherwise the endpoint is called with the
            // current time in milliseconds appended, so each request URL differs.
            if(AppConfig2.isDebugMode()){
                url = new URL("http://test.example/jane/PuzzHomePageSort/DeBugTestPuzzHomePageSortData.json");
            }else{
                String api = "1.4.0";
                if (AppConfig2.isDebugMode()) {
                    api = "88.8.8";
                }
                url = new URL("http://img.example/mtmpfile/API/jianpin/home_order/android.php?version=" + api
                        + "&" + new Date().getTime());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            InputStream in = null;
            HttpURLConnection httpconn = null;
            try {
                httpconn = (HttpURLConnection) url.openConnection();
                httpconn.setRequestMethod("GET");
                // Twenty-second connect and read timeouts bound how long this thread waits.
                httpconn.setConnectTimeout(20000);
                httpconn.setReadTimeout(20000);
                httpconn.setDoInput(true);
                httpconn.connect();

                if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = httpconn.getInputStream();
                    final String result = DownloadUtils.readStreamToString(in);
                    HomePageManager.parseSortData(context,result, true);
                }
            } catch (final ProtocolException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                // The stream and connection are released on every path, errors included.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (final IOException e) {
                	e.printStackTrace();
                }
                if (httpconn != null) {
                    httpconn.disconnect();
                }
            }
        }
    }
}
