/*
 * Builds and sends HTTP requests from a RequestParams and returns the response body as a string.
 * For GET, request appends a url-encoded query to the url. For POST it writes either a url-encoded
 * body or, when the params hold a "pic" entry, a multipart body built by writeFormFields and
 * writeFilePart. The connection in use is kept in the static currentConnection so
 * disconnectCurrent can close it. That field is shared by all instances and holds only the most
 * recently opened connection.
 */
package cn.garmevio.shareWeibo;

import android.os.Bundle;

import cn.garmevio.log.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * Helpers for url-encoded and multipart HTTP requests. Only one connection is tracked at a
 * time, in currentConnection.
 */
public class HttpUtils {
    private static String TAG = "HttpUtils";
    public static HttpURLConnection currentConnection;
    /**
     * HTTP status of this instance's last request.
     */
    public int responseCode;

    /**
     * Joins the params in insertion order as key=value pairs separated by '&', each key and value
     * passed through URLEncoder.encode; e.g. keys a, b with values 1 and "x y" give "a=1&b=x+y". A
     * null or empty params gives an empty string.
     */
    public static String buildQuery(RequestParams params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (int i = 0; i < params.size(); ++i) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }

            sb.append(URLEncoder.encode(params.getKeyAt(i)) + "=" + URLEncoder.encode(params.getValueAt(i)));
        }

        return sb.toString();
    }

    /**
     * Reads the whole stream as text in the platform default charset and joins the lines without
     * their line breaks, so a multi-line body comes back as one line; the stream is closed
     * afterwards.
     */
    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);

        String line;
        for (line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }

        is.close();
        return sb.toString();
    }

    /**
     * Sends one request, sets responseCode and returns the body text. params must not be null,
     * because hasKey is called on it before anything else.
     */
    public String request(String url, String method, RequestParams params) throws IOException {
        String picKey = null;
        String picPath = null;

        HttpURLConnection conn;
        // The "pic" entry holds the file path and "formname" the multipart field name for it; both
        // are taken out of params so they are not also sent as plain fields.
        if (params.hasKey("pic")) {
            picPath = params.get("pic");
            picKey = params.get("formname");
            params.remove("pic");
            params.remove("formname");
        }

        // For GET the query and a random number are appended, e.g. "h?a=1&random=0.42"; with empty
        // params this gives "h?&random=0.42", so every url differs.
        if (method.equals("GET")) {
            url = url + "?";
            url = url + buildQuery(params);
            url = url + "&random=" + Math.random();
        }

        if (url != null) {
            Logger.debug(TAG, "url-> " + url);
        }

        // Both branches open the connection the same way; the https branch only casts the result
        // to HttpsURLConnection.
        if (url.startsWith("https")) {
            conn = (HttpsURLConnection) (new URL(url)).openConnection();
        } else {
            conn = (HttpURLConnection) (new URL(url)).openConnection();
        }

        // Stored before any I/O so that a disconnectCurrent call can close this connection while
        // the request is still connecting or reading.
        currentConnection = conn;
        if (method.equals("POST")) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // POST allows 60 s to connect and 60 s per read, while GET below uses 20 s for each.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            OutputStream out = null;
            try {
            // A null, empty or whitespace-only pic path falls back to the url-encoded body, so no
            // file is sent and the removed "pic" and "formname" entries are dropped.
            if (picPath != null && picPath.trim().length() > 0) {
                // This boundary must match the one written by writeFormFields, writeFilePart and
                // the closing line below; changing one means changing all of them.
                String contentType = "multipart/form-data;boundary=" + "SN91M0T7FZM7SK";
                conn.setRequestProperty("Content-Type", contentType);
                conn.connect();
                out = new BufferedOutputStream(conn.getOutputStream());
                writeFormFields(out, params.bundle);
                writeFilePart(out, picKey, picPath);
                StringBuilder sb = new StringBuilder();

                // Ends the multipart body with CRLF, then the boundary followed by "--", then
                // CRLF.
                sb.append("\r\n");
                sb.append("--SN91M0T7FZM7SK");
                sb.append("--");
                sb.append("\r\n");
                out.write(sb.toString().getBytes());
                out.flush();
                out.close();
            } else {
                byte[] bytes = buildQuery(params).getBytes();
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Content-Length is the byte count of the encoded query in the default charset, so
                // it equals the number of bytes written below.
                conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                conn.connect();
                out = new BufferedOutputStream(conn.getOutputStream());
                out.write(bytes);
                out.flush();
                out.close();
            }
            } catch (IOException e) {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                disconnectCurrent();
                throw e;
            }
        } else {
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
        }

        try {
            // The status is read first, so responseCode is set even when the body later comes from
            // the error stream.
            responseCode = conn.getResponseCode();
            String response = readStream(conn.getInputStream());
            return response;
        } catch (FileNotFoundException e) {
            return readStream(conn.getErrorStream());
        } catch (Exception e) {
            // For other failures, the server's error body is returned if there is one; otherwise
            // the exception is rethrown as an IOException or a RuntimeException.
            InputStream es = conn.getErrorStream();
            if (es == null) {
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw (RuntimeException) e;
            }
            return readStream(es);
        } finally {
            // disconnectCurrent runs in every outcome. It closes whatever connection
            // currentConnection holds at that moment and then clears the field.
            disconnectCurrent();
        }
    }

    /**
     * Does nothing when no connection is stored; otherwise it disconnects and clears it, so a
     * second call has no effect.
     */
    public static void disconnectCurrent() {
        if (currentConnection != null) {
            currentConnection.disconnect();
            currentConnection = null;
        }

    }

    /**
     * Writes one multipart part per Bundle key: a boundary line, a content-disposition header
     * naming the field, a blank line, then the value and CRLF. Keys follow the Bundle's own order,
     * not RequestParams insertion order. A null Bundle writes nothing, and a write error is
     * printed rather than passed on.
     */
    public static void writeFormFields(OutputStream out, Bundle fields) {
        if (fields != null) {
            StringBuilder sb = new StringBuilder();

            try {
                Set keys = fields.keySet();
                Iterator it = keys.iterator();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    sb.append("--SN91M0T7FZM7SK").append("\r\n");
                    sb.append("content-disposition: form-data; name=\"").append(key).append("\"").append("\r\n").append("\r\n");
                    sb.append(fields.getString(key)).append("\r\n");
                }
            } catch (Exception e) {
            }

            byte[] res = sb.toString().getBytes();
            try {
                out.write(res);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private static void writeFilePart(OutputStream out, String key, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append("--SN91M0T7FZM7SK").append("\r\n");
        sb.append("Content-Disposition: form-data;");
        sb.append("name=\"").append(key).append("\";");
        sb.append("filename=\"").append(path).append("\"").append("\r\n");
        sb.append("Content-Type:").append("image/*").append("\r\n").append("\r\n");

        try {
            out.write(sb.toString().getBytes());
            File file = new File(path);
            FileInputStream is = new FileInputStream(file);
            int byteCount = 0;
            byte[] buffer = new byte[1024];

            try {
                while ((byteCount = is.read(buffer)) != -1) {
                    out.write(buffer, 0, byteCount);
                }
            } finally {
                // The file stream is closed even if a write fails partway through the copy.
                is.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }
}
