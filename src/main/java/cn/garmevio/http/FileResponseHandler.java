package cn.garmevio.http;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Receives the events of one request. A download reports onStart, onProgress(total, current),
 * then onSuccess(File) or onFailure. An upload reports onProgress(total, sent), onSuccess(String)
 * for a 200 body, onError(status, body) for every status, or onFailure, and onFinish last. Every
 * event does nothing here, so subclasses override only what they need.
 */
public class FileResponseHandler {

    public FileResponseHandler() {
    }

    public void onStart() {
    }

    public void onProgress(long total, long current) {
    }

    public void onSuccess(File file) {
    }

    public void onSuccess(String responseBody) {
    }

    public void onError(int statusCode, String responseBody) {
    }

    public void onFailure(Throwable error, int statusCode, String responseBody) {
    }

    public void onFinish() {
    }

    public void onConnection(HttpURLConnection connection) {
    }
}
