/*
 * Turns MultipartEntity's byte-count callbacks into progress messages (what 6) that carry the
 * total and sent bytes for UploadHandler.
 */
package cn.garmevio.http;

import android.util.Log;

class UploadProgressRelay implements ProgressListener {
    final UploadThread uploader;

    UploadProgressRelay(UploadThread uploader) {
        this.uploader = uploader;
    }

    public void onProgress(long count) {
        // totalSize is set in UploadThread.run before execute, so it already holds the entity
        // length when these callbacks fire.
        long[] progress = new long[]{uploader.totalSize, count};
        Log.i(UploadThread.LOG_TAG, "总字节" + uploader.totalSize);
        Log.i(UploadThread.LOG_TAG, "上传了字节" + count);
        uploader.handler.obtainMessage(6, progress).sendToTarget();
    }
}
