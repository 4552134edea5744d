/*
 * Background thread that posts RequestParams as a multipart form with Apache HttpClient and
 * reports back through UploadHandler. The constructor turns each text parameter into a UTF-8
 * string part and each file parameter into a file part. run builds a client from UploadConfig,
 * sends the POST to url and posts messages for the body, status, error and finish. Progress flows
 * from MultipartEntity through UploadProgressRelay into the same handler, so the listener
 * callbacks run on the handler's looper thread, not on this one.
 */
package cn.garmevio.http;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

public class UploadThread extends Thread {
    final static String LOG_TAG = UploadThread.class.getSimpleName();
    private final String boundary;
    /**
     * These codes must match the cases in UploadHandler.handleMessage; UploadProgressRelay posts 6
     * as a literal.
     */
    private final int MSG_RESPONSE_BODY = 1;
    private final int MSG_STATUS = 2;
    private final int MSG_ERROR = 3;
    private final int MSG_FINISHED = 4;
    private final int MSG_CONNECTION = 5;
    private final int MSG_PROGRESS = 6;
    private UploadHost host;
    private String url;
    UploadConfig config;
    private RequestParams requestParams;
    /**
     * Stays -1 when no response arrives, and it is sent that way in the error message.
     */
    private int statusCode = -1;
    private String responseBody = "";
    FileResponseHandler listener = null;
    List parts = new ArrayList();
    long totalSize;
    /**
     * Created during construction by Handler's no-argument constructor, so it binds to the
     * constructing thread's looper; constructing on a thread without a looper throws.
     */
    Handler handler = new UploadHandler(this);

    /**
     * Only each ParamValue's value becomes a part, so its subParams are not sent. Parts follow map
     * iteration order, and file paths are not checked until the body is written.
     */
    public UploadThread(UploadHost host, String url, UploadConfig config, RequestParams requestParams, FileResponseHandler listener) {
        this.boundary = UUID.randomUUID().toString();
        this.host = host;
        this.url = url;
        this.config = config;
        this.requestParams = requestParams;
        this.listener = listener;
        Object entry;
        for (Iterator i = requestParams.textParams.entrySet().iterator(); i.hasNext(); ) {
            entry = (Entry) i.next();
            FormBodyPart fileEntity = null;
            try {
                String charSet = "UTF-8";
                fileEntity = new FormBodyPart((String) ((Entry) entry).getKey(), new StringBody(((ParamValue) ((Entry) entry).getValue()).value, Charset.forName(charSet)));
                parts.add(fileEntity);
            } catch (UnsupportedEncodingException e) {

            }

        }
        for (Iterator i = requestParams.fileParams.entrySet().iterator(); i.hasNext(); ) {
            entry = (Entry) i.next();
            String path = ((FileParam) ((Entry) entry).getValue()).path;
            String key = (String) ((Entry) entry).getKey();
            FormBodyPart fileEntity = new FormBodyPart(key, new FileBody(new File(path)));
            parts.add(fileEntity);
        }
    }

    /**
     * Builds a fresh client and connection manager for this one request. It posts the form, then
     * posts 1 (only on HTTP 200) and 2, or 3 on any exception. It posts 4 last, and only when a
     * listener is set. Because the handler processes messages in order, the listener sees onFinish
     * after the other callbacks.
     */
    public void run() {

        BasicHttpParams httpParams = new BasicHttpParams();
        // config.timeout serves as the pool wait, read timeout and connect timeout, and the same
        // value also configures the retry handler.
        ConnManagerParams.setTimeout(httpParams, config.timeout);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(config.maxConnections));
        // maxConnections caps both each route and the pool total.
        ConnManagerParams.setMaxTotalConnections(httpParams, config.maxConnections);
        HttpConnectionParams.setSoTimeout(httpParams, config.timeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, config.timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, config.socketBufferSize);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParams, "POCO");

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager monitor = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        BasicHttpContext e = new BasicHttpContext();
        final SyncBasicHttpContext httpContext = new SyncBasicHttpContext(e);
        AbstractHttpClient httpClient = new DefaultHttpClient(monitor, httpParams);
        httpClient.addRequestInterceptor(new RequestHeaderInterceptor(this));
        httpClient.addResponseInterceptor(new ResponseHeaderInterceptor(this));
        httpClient.addResponseInterceptor(new ResponseSetupInterceptor(this));
        httpClient.setHttpRequestRetryHandler(new ExceptionAwareRetryHandler(this.config.timeout));


        HttpPost request = new HttpPost(this.url);
        try {
            MultipartEntity response = new MultipartEntity(new UploadProgressRelay(this));
            if (parts != null && parts.size() > 0) {
                for (Iterator parser = parts.iterator(); parser.hasNext(); ) {
                    FormBodyPart part1 = (FormBodyPart) parser.next();
                    response.addPart(part1);
                }
            }
            // Measured after all parts are added; UploadProgressRelay sends it as the total with
            // every progress message.
            totalSize = response.getContentLength();
            Log.i(LOG_TAG, "totalSize=>" + totalSize);
            request.setEntity(response);
            HttpResponse response1 = httpClient.execute(request, httpContext);
            StatusLine status = response1.getStatusLine();
            statusCode = status.getStatusCode();
            // Reads the whole response body into memory as a string.
            String res = EntityUtils.toString(response1.getEntity());
            responseBody = res;
            if (status.getStatusCode() == 200) {
                Log.i(LOG_TAG, "res=>" + res);
                handler.obtainMessage(MSG_RESPONSE_BODY, new Object[]{res}).sendToTarget();
            }
            // Posted for every response, including 200, so a successful upload reaches both
            // onSuccess and onError with code 200.
            handler.obtainMessage(MSG_STATUS, new Object[]{Integer.valueOf(statusCode), res}).sendToTarget();
        } catch (Exception e1) {
            // For example, a refused connection leaves statusCode at -1, so the listener gets
            // onFailure(e, -1, "post failed!").
            responseBody = "post failed!";
            handler.obtainMessage(MSG_ERROR, new Object[]{e1, statusCode, responseBody}).sendToTarget();
        } finally {
            // Runs on both paths so the connection manager is shut down whether or not the post
            // succeeded.
            monitor.shutdown();
        }
        if (listener != null) {
            handler.obtainMessage(MSG_FINISHED).sendToTarget();
        }
    }
}
