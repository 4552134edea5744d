package cn.garmevio.http;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Logs the status line and the headers of the upload's answer.
 */
class ResponseHeaderInterceptor implements HttpResponseInterceptor {
    final UploadThread uploader;

    ResponseHeaderInterceptor(UploadThread uploader) {
        this.uploader = uploader;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        Log.i(UploadThread.LOG_TAG, "status=>" + response.getStatusLine());
        for (Header header : response.getAllHeaders()) {
            Log.i(UploadThread.LOG_TAG, header.getName() + "=>" + header.getValue());
        }
    }
}
