package cn.garmevio.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for a gzip-compressed answer; ResponseSetupInterceptor inflates it.
 */
class RequestHeaderInterceptor implements HttpRequestInterceptor {
    final UploadThread uploader;

    RequestHeaderInterceptor(UploadThread uploader) {
        this.uploader = uploader;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
