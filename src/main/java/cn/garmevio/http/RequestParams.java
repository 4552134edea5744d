/*
 * Collects text parameters (key to ParamValue) and file parameters (key to FileParam) in
 * concurrent maps. toEncodedString builds a URL-encoded string from the text parameters, and
 * toString appends a readable listing of the files. UploadThread reads both maps to build
 * multipart parts.
 */
package cn.garmevio.http;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParams {
    public ConcurrentHashMap textParams;
    public ConcurrentHashMap fileParams;

    public RequestParams() {
        this.initDefaults();
    }

    /**
     * Only the file map's initial capacity varies; the text map always starts at 8.
     */
    private void initMaps(int fileParamsLen) {
        this.textParams = new ConcurrentHashMap(8);
        this.fileParams = new ConcurrentHashMap(fileParamsLen);
    }

    private void initDefaults() {
        this.initMaps(4);
    }

    /**
     * Joins text parameters with "&" as UTF-8 URL-encoded key=value pairs, with each value
     * followed by its subParams pairs. The order follows ConcurrentHashMap iteration, which is not
     * insertion order. For example, {"q": "a b"} gives "q=a+b", because URLEncoder turns a space
     * into "+". An empty map gives "".
     */
    public String toEncodedString() {
        StringBuilder result = new StringBuilder();
        Iterator entries = this.textParams.entrySet().iterator();

        while (entries.hasNext()) {
            Entry entry = (Entry) entries.next();
            if (result.length() > 0) {
                result.append("&");
            }

            if (this.textParams.size() != 0) {
                try {
                    result.append(URLEncoder.encode((String) entry.getKey(), "utf-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(((ParamValue) entry.getValue()).value, "utf-8"));
                    Iterator i = ((ParamValue) entry.getValue()).subParams.entrySet().iterator();

                    while (i.hasNext()) {
                        Entry entry1 = (Entry) i.next();
                        result.append(URLEncoder.encode((String) entry1.getKey(), "utf-8"));
                        result.append("=");
                        result.append(URLEncoder.encode((String) entry1.getValue(), "utf-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    result.append((String) entry.getKey());
                    result.append("=");
                    result.append(entry.getValue());
                }
            }
        }

        return result.toString();
    }

    /**
     * A null key or value throws, and reusing a key replaces the earlier value.
     */
    public void putTextParam(String key, ParamValue docWrap) {
        if (key == null || docWrap == null) {
            throw new RuntimeException("putUrlParams:key or docWrap is NULL");
        }

        this.textParams.put(key, docWrap);
    }

    /**
     * The path must be non-null and non-empty, but the file's existence isn't checked; the stored
     * file name is the path's last segment.
     */
    public void putFileParam(String key, String absolutePath) {
        if (key != null && absolutePath != null && !TextUtils.isEmpty(absolutePath)) {
            File fileInstance = new File(absolutePath);
            this.fileParams.put(key, new FileParam(absolutePath, fileInstance.getName(), null));
        } else {
            throw new RuntimeException("putFileParams:key or value is NULL");
        }
    }

    /**
     * Adds one unencoded entry per file after the text part, separated by "&". For example, key
     * "img" with path "/sdcard/a.jpg" appends "KEY=imgFILENAME=a.jpgFILEPATH=/sdcard/a.jpg".
     */
    public String toString() {
        StringBuilder outThis = new StringBuilder(this.toEncodedString());
        Iterator entries = this.fileParams.entrySet().iterator();

        while (entries.hasNext()) {
            Entry entry = (Entry) entries.next();
            if (outThis.length() > 0) {
                outThis.append("&");
            }

            outThis.append("KEY=");
            outThis.append((String) entry.getKey());
            outThis.append("FILENAME=");
            outThis.append(((FileParam) entry.getValue()).fileName);
            outThis.append("FILEPATH=");
            outThis.append(((FileParam) entry.getValue()).path);
        }

        return outThis.toString();
    }
}
