package cn.garmevio.http;

/**
 * Told the number of bytes written so far while a request body is sent.
 */
public interface ProgressListener {
    void onProgress(long count);
}
