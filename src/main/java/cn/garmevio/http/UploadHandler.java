/*
 * Delivers UploadThread's results to its FileResponseHandler on the looper the handler was created
 * on. UploadThread and UploadProgressRelay post messages with what codes 1 to 6, and this class
 * unpacks each payload into the matching listener call.
 */
package cn.garmevio.http;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;

class UploadHandler extends Handler {
    final UploadThread uploader;

    UploadHandler(UploadThread uploader) {
        this.uploader = uploader;
    }

    /**
     * The payloads are: 1 is {body}, 2 is {status code, body}, 3 is {throwable, status code, body}
     * and 6 is long[]{total, sent}. Casts fail if a sender uses another layout.
     */
    public void handleMessage(Message msg) {
        Object[] resp;
        switch (msg.what) {
            case 1:
                resp = (Object[]) ((Object[]) msg.obj);
                if (uploader.listener != null) {
                    uploader.listener.onSuccess((String) resp[0]);
                }
                break;
            case 2:
                resp = (Object[]) ((Object[]) msg.obj);
                if (uploader.listener != null) {
                    uploader.listener.onError(((Integer) resp[0]).intValue(), (String) resp[1]);
                }
                break;
            case 3:
                resp = (Object[]) ((Object[]) msg.obj);
                if (uploader.listener != null) {
                    uploader.listener.onFailure((Throwable) resp[0], ((Integer) resp[1]).intValue(), (String) resp[2]);
                }
                break;
            case 4:
                // UploadThread posts code 4 only when its listener is non-null, which this
                // unchecked call relies on.
                uploader.listener.onFinish();
                break;
            case 5:
                uploader.listener.onConnection((HttpURLConnection) ((HttpURLConnection) msg.obj));
                break;
            case 6:
                if (uploader.listener != null) {
                    long[] progress = (long[]) ((long[]) msg.obj);
                    uploader.listener.onProgress(progress[0], progress[1]);
                }
                break;
            default:
                break;
        }

    }
}
