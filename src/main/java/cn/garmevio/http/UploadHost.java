package cn.garmevio.http;

/**
 * The object that starts an UploadThread.
 */
public interface UploadHost {
}
