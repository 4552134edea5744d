package cn.garmevio.download;

import cn.garmevio.archive.ZipExtractor;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.DownloadUtils;
import cn.garmevio.utils.FileUtils;

import java.io.File;

/**
 * Downloads one template's zip (the URL in resArr "info") into the template's own folder, unpacks
 * it there and records the template in downed_model_zip.obj, where loadDownloadedThemes finds it.
 * The constructor starts the download at once; it must run on the main thread.
 */
public class ResDownloader {
    public ThemeData theme = null;
    DownloadCallback2 callback = null;
    String logTag = "StyleResDownLoad";

    public ResDownloader(ThemeData _theme, DownloadCallback2 _callback) {
        theme = _theme;
        callback = _callback;
        new ResDownloadTask(this).execute(new ThemeData[]{theme});
    }

    /**
     * A callback set here only receives events fired after the assignment; null detaches.
     */
    public void setCallback(DownloadCallback2 callback) {
        this.callback = callback;
    }

    /**
     * Tells the callback again that the download is running. The theme drops its downloader when
     * the download ends, so a downloader still reachable is a running one.
     */
    public void refreshState() {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Blocks until the template is downloaded and unpacked. On success "info" holds the name of
     * the style JSON, needDown is false and the template is appended to downed_model_zip.obj.
     */
    public static boolean downloadTheme(ThemeData theme) {
        String url = (String) theme.resArr.get("info");
        theme.styleJsonPath = FileUtils.getRootPath() + LayoutConfig.photoPathsDisplay[theme.theme] + theme.fileTrackingId + File.separator;
        String zipPath = theme.styleJsonPath + url.substring(url.lastIndexOf("/") + 1);
        Logger.debug("StyleResDownLoad", "下载 " + url + " 到 " + zipPath);
        if (!DownloadUtils.downloadWithHostRetry(url, zipPath, "http://res.example", 4)) {
            return false;
        }
        // Unpacks into the zip's folder and deletes the zip.
        ZipExtractor.unzipAll(zipPath, true, ZipExtractor.nameResolver);
        String jsonName = FileUtils.findFileWithSuffix(theme.styleJsonPath, ".json");
        if (jsonName == null) {
            return false;
        }
        theme.resArr.put("info", jsonName);
        theme.needDown = false;
        synchronized ("PocoJane/appdata/Resource/NewStyle/downed_model_zip.obj") {
            ThemeData.writeThemeDataToFile(theme, FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/downed_model_zip.obj");
        }
        return true;
    }
}
