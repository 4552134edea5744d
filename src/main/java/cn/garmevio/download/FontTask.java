/*
 * Runs on a worker thread to refresh the font catalogue. It fetches the server font list, and only
 * when that list differs from the saved JSON does it do the rest. It promotes the new JSON, clears
 * the cached font records and stores the new list. It then hands off to
 * ThemeDataLoader.downloadLatestStyles, which downloads previews and business packages. The
 * listener is told true on every path, whether or not anything changed.
 */
package cn.garmevio.download;

import android.content.Context;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.services.OnDownloadListener;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Created by ThemeDataLoader.loadFontsAsync, which runs it on a new thread; it keeps no state
 * between runs.
 */
class FontTask implements Runnable {
    private final Context context;
    private final OnDownloadListener listener;

    FontTask(Context context, OnDownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // In debug mode a fixed test list is fetched; otherwise the release endpoint is queried
        // with a version parameter.
        String url = AppConfig2.isDebugMode() ? "http://debug.example/PuzzFont/DeBugTestPuzzAppFontData.json" : "http://api.example/API/font/android.php?version=" + (AppConfig2.isDebugMode() ? "88.8.8" : "1.4.0");
        Logger.debug("Font", "FontUrl=>" + url);
        String pathName = FileUtils.getRootPath() + "PocoJane/appdata/Fonts/"; //下载到目标位置

        String lastJsonObjectFile = FileUtils.getRootPath() + "PocoJane/appdata/Fonts/" + "newFontsJsonFile.json"; //上次json存在的位置

        String tempJsonObjectFile = FileUtils.getRootPath() + "PocoJane/appdata/Fonts/" + "tempFontsJsonFile.json";//本次json暂时存在的位置

        // Null or empty means the download failed, the text matched the saved JSON, or it parsed
        // to nothing; in those cases every saved file stays as it was.
        List lastNetThemeDatas = ThemeDataLoader.fetchNewThemeList(url, pathName, lastJsonObjectFile, tempJsonObjectFile);
        //判断是否更换json
        if (lastNetThemeDatas != null && lastNetThemeDatas.size() > 0) {

            File file = new File(lastJsonObjectFile);
            // The old JSON is deleted first so the rename below has a free target name.
            boolean deletetemp = file.delete();
            Logger.debug(ThemeDataLoader.TAG, "删除 " + lastJsonObjectFile + " " + deletetemp);
            //将临时文件修改到Json中
            File tempFile = new File(tempJsonObjectFile);
            boolean replace = tempFile.renameTo(new File(lastJsonObjectFile));
            Logger.debug(ThemeDataLoader.TAG, tempJsonObjectFile + "替换 " + lastJsonObjectFile + " " + replace);
            //删除临时文件
            deletetemp = tempFile.delete();
            Logger.debug(ThemeDataLoader.TAG, "删除 " + tempJsonObjectFile + " " + deletetemp);

            //删除已下载下来的预览图obj配置文件
            deletetemp = new File(FileUtils.getRootPath() + "PocoJane/appdata/Fonts/downed_font_preview.obj").delete();
            Logger.debug(ThemeDataLoader.TAG, "删除 PocoJane/appdata/Fonts/downed_font_preview.obj " + deletetemp);

            //删除已下载的json Zip包
            deletetemp = new File(FileUtils.getRootPath() + "PocoJane/appdata/Fonts/downed_font_zip.obj").delete();
            Logger.debug(ThemeDataLoader.TAG, "删除 PocoJane/appdata/Fonts/downed_font_zip.obj " + deletetemp);
            //删除新json下载下来的预览图obj配置文件
            deletetemp = new File(FileUtils.getRootPath() + "PocoJane/appdata/Fonts/new_font_json.obj").delete();
            Logger.debug(ThemeDataLoader.TAG, "删除 PocoJane/appdata/Fonts/new_font_json.obj " + deletetemp);
            //将最新的json文件列表写入new_font_json.obj中
            synchronized ("PocoJane/appdata/Fonts/new_font_json.obj") {
                ThemeData.writeThemeDatasToFile(lastNetThemeDatas, FileUtils.getRootPath() + "PocoJane/appdata/Fonts/new_font_json.obj");
            }

            // Reads back the list just written, downloads previews into the font folder and then
            // full packages for business entries, all on this thread; no listener is passed, so
            // completion is reported only by the call below.
            ThemeDataLoader.downloadLatestStyles(context, AppConfig2.isDebugMode(), pathName, FileUtils.getRootPath() + "PocoJane/appdata/Fonts/new_font_json.obj",
                    lastJsonObjectFile, tempJsonObjectFile, null);
        }
        if (listener != null) {
            listener.onDownloadFinished(true);
        }
    }
}
