package cn.garmevio.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps a gzip-encoded answer in GzipResponseEntity, so reading the body inflates it.
 */
class ResponseSetupInterceptor implements HttpResponseInterceptor {
    final UploadThread uploader;

    ResponseSetupInterceptor(UploadThread uploader) {
        this.uploader = uploader;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null) {
            for (HeaderElement element : encoding.getElements()) {
                if (element.getName().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipResponseEntity(entity));
                    break;
                }
            }
        }
    }
}
