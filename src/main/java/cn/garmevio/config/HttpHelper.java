/*
 * Sends blocking HTTP GET and POST requests through one lazily built Apache HttpClient per
 * instance and returns the body and status code as an HttpResult. Each request method holds a
 * shared lock for its whole run, so requests through one helper run one at a time. encodeBody
 * builds POST bodies fully in memory, as a URL-encoded form or as multipart depending on whether
 * files are given, and the bytes are sent as a byte-array entity. close shuts the client down, and
 * a later request builds a fresh one through getClient.
 */
package cn.garmevio.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    /**
     * Read on every GET and form POST as that request's socket timeout, and in createClient as the
     * connect timeout, so a later change affects later requests.
     */
    public static int connectTimeout = 5000;
    /**
     * These limits and socketTimeout are read only in createClient, so a change applies only to
     * clients created afterwards.
     */
    public static int maxConnectionsPerRoute = 4;
    public static int maxTotalConnections = 4;
    public static int socketTimeout = 5000;
    protected Context context;
    /**
     * Created on first use by getClient and dropped by close; guarded by this object's monitor,
     * not by lock.
     */
    protected HttpClient httpClient;
    /**
     * getWithHeaders and postWithFiles hold it for the entire request, which serializes them;
     * getClient and close synchronize on the helper itself instead.
     */
    protected final Object lock = new Object();

    public HttpHelper(Context context) {
        this.context = context;
    }

    public HttpResult get(String src) {
        return getWithHeaders(src, null);
    }

    /**
     * Each header in the list replaces any earlier header of the same name; null means no extra
     * headers.
     */
    public HttpResult getWithHeaders(String src, List<NameValuePair> headers) {
        HttpResult ret;
        synchronized (this.lock) {
            HttpClient client = getClient();
            HttpGet request = new HttpGet(src);
            // Per-request socket timeout taken from connectTimeout; for this request it takes
            // precedence over the client's socketTimeout.
            request.getParams().setParameter("http.socket.timeout", Integer.valueOf(connectTimeout));
            if (headers != null) {
                for (NameValuePair pair : headers) {
                    request.setHeader(pair.getName(), pair.getValue());
                }
            }
            ret = new HttpResult();
            // On any Throwable the stack trace is printed and ret is returned as first
            // constructed, with body and statusCode left at their initial values.
            try {
                HttpResponse response = client.execute(request);
                if (response.getEntity() != null) {
                    // Reads the whole entity into a String, using the entity's declared charset or
                    // ISO-8859-1 when none is declared.
                    ret.body = EntityUtils.toString(response.getEntity());
                }
                if (response.getStatusLine() != null) {
                    ret.statusCode = response.getStatusLine().getStatusCode();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Calling abort in finally releases the connection even when the entity was not
                // fully read or execute threw.
                request.abort();
            }
        }
        return ret;
    }

    public HttpResult post(String src, List<NameValuePair> params, List<FormFile> files) {
        return postWithFiles(src, null, params, files);
    }

    /**
     * The body is encoded before execute, and encodeBody also sets Content-Type and the caller's
     * headers on the request.
     */
    public HttpResult postWithFiles(String src, List<NameValuePair> headers, List<NameValuePair> params, List<FormFile> files) {
        HttpResult ret;
        synchronized (this.lock) {
            HttpClient client = getClient();
            HttpPost request = new HttpPost(src);
            ByteArrayEntity body = new ByteArrayEntity(encodeBody(request, headers, params, files).toByteArray());
            request.setEntity(body);
            ret = new HttpResult();
            try {
                HttpResponse response = client.execute(request);
                if (response.getEntity() != null) {
                    ret.body = EntityUtils.toString(response.getEntity());
                }
                if (response.getStatusLine() != null) {
                    ret.statusCode = response.getStatusLine().getStatusCode();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                request.abort();
            }
        }
        return ret;
    }

    /**
     * Joins name=value pairs with &, writes them in the platform default charset and does no URL
     * encoding, so callers must pass names and values already encoded. Example: the pairs (a,1)
     * and (b,x) give the body a=1&b=x.
     */
    protected ByteArrayOutputStream encodeForm(HttpPost request, List<NameValuePair> headers, List<NameValuePair> params) {
        request.getParams().setParameter("http.socket.timeout", Integer.valueOf(connectTimeout));
        request.setHeader("Charset", "UTF-8");
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // Caller headers are applied after Content-Type, so a caller header of that name replaces
        // the form type.
        if (headers != null) {
            for (NameValuePair pair : headers) {
                request.setHeader(pair.getName(), pair.getValue());
            }
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(5120);
        // With null or empty params the body is empty.
        if (params != null) {
            StringBuilder temp = new StringBuilder();
            int i = 0;
            for (NameValuePair pair : params) {
                if (i != 0) {
                    temp.append("&");
                }
                temp.append(new StringBuilder(String.valueOf(pair.getName())).append("=").append(pair.getValue()).toString());
                i++;
            }
            try {
                byteArrayOutputStream.write(temp.toString().getBytes());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return byteArrayOutputStream;
    }

    protected ByteArrayOutputStream encodeMultipart(HttpPost request, List<NameValuePair> headers, List<NameValuePair> params, List<FormFile> files) {
        // A random UUID serves as the boundary and is new for each request, so it is unlikely to
        // appear inside any part.
        String BOUNDARY = UUID.randomUUID().toString();
        request.setHeader("Charset", "UTF-8");
        // Unlike encodeForm, this sets no per-request socket timeout, so multipart posts use the
        // client's socketTimeout.
        request.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        if (headers != null) {
            for (NameValuePair pair : headers) {
                request.setHeader(pair.getName(), pair.getValue());
            }
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(81920);
        StringBuilder sb;
        if (params != null) {
            sb = new StringBuilder();
            // Each text field becomes --boundary, a Content-Disposition line with its name, a
            // blank line, then the value and CRLF; names and values go in as they are.
            for (NameValuePair pair2 : params) {
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + pair2.getName() + "\"\r\n\r\n");
                sb.append(new StringBuilder(String.valueOf(pair2.getValue())).append("\r\n").toString());
            }
            try {
                outStream.write(sb.toString().getBytes());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (files != null) {
            for (FormFile file : files) {
                // Files with null content are skipped entirely. byte[] content is written as it
                // is, and String content is read from that path.
                if (file.content != null) {
                    sb = new StringBuilder();
                    sb.append("--").append(BOUNDARY).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + file.name + "\"; filename=\"" + file.fileName + "\"\r\n");
                    sb.append("Content-Type: " + file.contentType + "\r\n\r\n");
                    try {
                        outStream.write(sb.toString().getBytes());
                        if (file.content instanceof byte[]) {
                            outStream.write((byte[]) file.content);
                        } else if (file.content instanceof String) {
                            File dest = new File((String) file.content);
                            // A path that does not exist still gets its part headers and the
                            // trailing CRLF but an empty body, and content of any other type is
                            // treated the same way.
                            if (dest != null && dest.exists()) {
                                byte[] buffer = new byte[1024];
                                FileInputStream in = null;
                                try {
                                    in = new FileInputStream(dest);
                                    while (true) {
                                        int count = in.read(buffer);
                                        if (count == -1) {
                                            break;
                                        }
                                        outStream.write(buffer, 0, count);
                                    }
                                } catch (Throwable e2) {
                                    e2.printStackTrace();
                                } finally {
                                    if (in != null) {
                                        // close sits in a finally inside the outer try, so an
                                        // IOException from it is caught and printed there.
                                        in.close();
                                    }
                                }
                            }
                        }
                        outStream.write("\r\n".getBytes());
                    } catch (Throwable e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        // The closing delimiter, --boundary-- plus CRLF, is written even when no part was added.
        try {
            StringBuilder temp = new StringBuilder();
            temp.append("--");
            temp.append(BOUNDARY);
            temp.append("--");
            temp.append("\r\n");
            outStream.write(temp.toString().getBytes());
        } catch (Throwable e32) {
            e32.printStackTrace();
        }
        return outStream;
    }

    protected ByteArrayOutputStream encodeBody(HttpPost request, List<NameValuePair> headers, List<NameValuePair> params, List<FormFile> files) {
        // Multipart is chosen whenever at least one FormFile is present, even if every one has
        // null content; otherwise the form encoding is used.
        if (files == null || files.size() <= 0) {
            return encodeForm(request, headers, params);
        }
        return encodeMultipart(request, headers, params, files);
    }

    /**
     * Shuts down the connection manager, which closes pooled connections, then clears the client
     * so that getClient rebuilds it on the next request.
     */
    public synchronized void close() {
        if (this.httpClient != null) {
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
        }
        // createClient never reads context in this class, so clearing it does not stop later
        // requests.
        this.context = null;
    }

    public synchronized HttpClient getClient() {
        if (this.httpClient == null) {
            this.httpClient = createClient(this.context);
        }
        return this.httpClient;
    }

    /**
     * Registers plain http on port 80 and https on port 443, using the default SSLSocketFactory
     * with its hostname verifier set to BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.
     */
    protected HttpClient createClient(Context context) {
        SchemeRegistry registry = null;
        ThreadSafeClientConnManager manager = null;
        try {
            //创建SSLSocketFactory实例
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));
        } catch (Throwable e) {
            e.printStackTrace();
            // If building the registry throws, the client falls back to a DefaultHttpClient built
            // from params alone, without the pooled manager.
            registry = null;
        }
        BasicHttpParams params = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(params, maxTotalConnections);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnectionsPerRoute));
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // Expect: 100-continue is turned off, so POST bodies go out with the headers without
        // waiting for an interim response.
        HttpProtocolParams.setUseExpectContinue(params, false);
        if (registry != null) {
            manager = new ThreadSafeClientConnManager(params, registry);
        }
        // These are set on the same params object after the manager is built; the client receives
        // that object, so they still apply to its connections.
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        // Received cookies are kept by the client and sent on later requests until close discards
        // the client.
        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
        if (manager == null) {
            return new DefaultHttpClient(params);
        }
        return new DefaultHttpClient(manager, params);
    }
}
