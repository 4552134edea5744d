/*
 * Runs on a worker thread to refresh the template catalogue. It fetches the server template list,
 * and when that list differs from the saved JSON it promotes the new JSON, clears the cached
 * preview and list records and stores the new list. It then asks DownloadService, through the
 * plugin host, to carry on with the task getNetThemeDatas. The fetched list is also kept in the
 * shared static ThemeDataLoader.lastNetThemeDatas. Unlike the font task, the listener hears true
 * only when a new list was found and false otherwise.
 */
package cn.garmevio.download;

import android.content.Context;
import android.os.Bundle;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.dynamicload.internal.DLIntent;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.services.DownloadService;
import cn.garmevio.services.OnDownloadListener;
import cn.garmevio.utils.FileUtils;

import java.io.File;

class NetThemeTask implements Runnable {
    private final Context context;
    private final OnDownloadListener listener;

    NetThemeTask(Context context, OnDownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = AppConfig2.isDebugMode() ? "http://debug.example/PuzzApp/PuzzAppPuzzleData1_3.json" : "http://api.example/API/template/android.php?version=" + (AppConfig2.isDebugMode() ? "88.8.8" : "1.4.0");
        String pathName = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/"; //下载到目标位置

        String lastJsonObjectFile = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/" + "newStyleJsonFile.json"; //上次json存在的位置

        String tempJsonObjectFile = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/" + "tempStyleJsonFile.json";//本次json暂时存在的位置

        // Overwrites the shared static field on every run, with null too when nothing new was
        // found, so readers see only the latest run's result.
        ThemeDataLoader.lastNetThemeDatas = ThemeDataLoader.fetchNewThemeList(url, pathName, lastJsonObjectFile, tempJsonObjectFile);//获取从服务器下载的模板包的配置文件

        if (ThemeDataLoader.lastNetThemeDatas != null && ThemeDataLoader.lastNetThemeDatas.size() > 0) {
            File file = new File(lastJsonObjectFile);
            // Deleting the old JSON first leaves a free name for the rename below.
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
            deletetemp = new File(FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/downed_model_preview.obj").delete();
            Logger.debug(ThemeDataLoader.TAG, "删除 PocoJane/appdata/Resource/NewStyle/downed_model_preview.obj " + deletetemp);
            //删除新json下载下来的预览图obj配置文件
            deletetemp = new File(FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/new_model_json.obj").delete();
            Logger.debug(ThemeDataLoader.TAG, "删除 PocoJane/appdata/Resource/NewStyle/new_model_json.obj " + deletetemp);
            //将最新的json文件列表写入new_model_json.obj中
            synchronized ("PocoJane/appdata/Resource/NewStyle/new_model_json.obj") {
                ThemeData.writeThemeDatasToFile(ThemeDataLoader.lastNetThemeDatas, FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/new_model_json.obj");
            }

            // Further work is handed to DownloadService; the bundle names the task and passes
            // debug mode, and MainActivity.instance must already be set when this runs.
            DLIntent dlIntent = new DLIntent(context, DownloadService.class);
            Bundle bundle = new Bundle();
            bundle.putString("task", "getNetThemeDatas");
            bundle.putBoolean("debugMode", AppConfig2.isDebugMode());
            dlIntent.putExtras(bundle);
            MainActivity.instance.startPluginService(dlIntent);

            // Reported right after the service is started, so true means a new list was stored,
            // not that its resources are downloaded.
            if (listener != null) {
                listener.onDownloadFinished(true);
            }

        } else {
            Logger.debug(ThemeDataLoader.TAG, "lastNetThemeDatas == null ||  lastNetThemeDatas.size() == 0");
            if (listener != null) {
                listener.onDownloadFinished(false);
            }
        }
    }
}
