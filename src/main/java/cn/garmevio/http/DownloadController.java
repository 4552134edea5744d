/*
 * Lets callers attach a FileResponseHandler listener and pause, resume or query a download.
 */
package cn.garmevio.http;

public interface DownloadController {
    void setListener(FileResponseHandler listener);

    void setPaused(boolean paused);

    boolean isPaused();

    void pause();

    void resume();
}
