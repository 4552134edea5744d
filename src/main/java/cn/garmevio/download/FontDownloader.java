/*
 * Starts a font download for a theme as soon as it is constructed, running a FontDownloadTask that
 * reports through callback. setCallback swaps the callback, and later task steps use the new one.
 */
package cn.garmevio.download;

import android.os.Handler;

import cn.garmevio.model.ThemeData;

public class FontDownloader {
    public ThemeData theme = null;
    DownloadCallback callback = null;
    String filePath = null;
    private Handler handler = new Handler() ;
    String logTag = "FontsResDonLoad" ;

    public FontDownloader(ThemeData _theme, DownloadCallback _callback) {
        theme = _theme;
        callback = _callback;
        FontDownloadTask downloadTask = new FontDownloadTask(this) ;
        downloadTask.execute(new ThemeData[]{theme}) ;
    }


    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }
}
