/*
 * Manages the downloadable template and font catalogues, kept as serialized record files under the
 * app root. The fetch step downloads the server JSON to a temp file and parses it only when its
 * text differs from the saved copy. downloadLatestStyles then downloads preview images for every
 * stored entry and full packages for business entries (type -2). The load methods merge three
 * record files by trimmed fileTrackingId to build the usable list: the latest server list,
 * downloaded packages and downloaded previews. That list keeps the server's order values. State is
 * shared through the static fields here and ThemeLoader.pendingList.
 */
package cn.garmevio.download;

import android.content.Context;

import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.services.OnDownloadListener;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.utils.DebugBroadcaster;
import cn.garmevio.utils.DownloadUtils;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ThemeDataLoader {

    /**
     * Log tag also used by FontTask and NetThemeTask.
     */
    static String TAG = "NewThemeData";
    /**
     * Written by NetThemeTask on each run; null before the first run and after runs that found
     * nothing new.
     */
    public static List lastNetThemeDatas = null;

    /**
     * Builds the template list from the latest server list in new_model_json.obj. Each entry is
     * swapped for its package record when the package files exist, or else for its preview record
     * when the preview image exists. The server entry's order is copied onto the replacement.
     * Returns an empty list, not null, when the server list is missing.
     */
    public static List loadDownloadedThemes() {
        String localFileExten;
        String localFileExtenZip;
        String localFileExtenjson;
        localFileExten = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/downed_model_preview.obj";
        List previewThemeDatas = ThemeData.readThemeDatasFromFile(localFileExten);

        localFileExtenZip = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/downed_model_zip.obj";
        List zipThemeDatas = ThemeData.readThemeDatasFromFile(localFileExtenZip);

        localFileExtenjson = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/new_model_json.obj";
        List jsonThemeDatas = ThemeData.readThemeDatasFromFile(localFileExtenjson);

        List<ThemeData> downedThemDatas = new ArrayList<ThemeData>();
        if (jsonThemeDatas != null) {
            for (Object object : jsonThemeDatas) {
                ThemeData themeData = (ThemeData) object;
                // removeThemeById takes the match out of the zip list, so each downloaded record
                // is used at most once.
                ThemeData zipthemeData = ThemeDataLoader.removeThemeById(themeData.fileTrackingId, zipThemeDatas);
                if (zipthemeData != null) {
                    Logger.debug(TAG, " 从已下载的Zip模板" + zipthemeData.toString());
                    // A package is usable only if the thumbnail, the style folder and the info
                    // file inside that folder all exist; if not, the server entry is kept and the
                    // preview list is not checked.
                    if (zipthemeData.thumb120 != null && new File(zipthemeData.thumb120).exists()
                            && zipthemeData.styleJsonPath != null && new File(zipthemeData.styleJsonPath).exists() &&
                            zipthemeData.resArr != null && (String) zipthemeData.resArr.get("info") != null && new File(zipthemeData.styleJsonPath + (String) zipthemeData.resArr.get("info")).exists()) {
                        Logger.debug(TAG, " 从已下载的Zip模板中找 File(themeData.thumb_120).exists ()" + zipthemeData.thumb120);
                        zipthemeData.order = themeData.order;
                        themeData = zipthemeData;
                    }
                } else {
                    Logger.debug(TAG, " 从已下载的Zip模板中找 不到File(themeData.thumb_120).exists()");
                    zipthemeData = ThemeDataLoader.removeThemeById(themeData.fileTrackingId, previewThemeDatas);
                    if (zipthemeData != null && zipthemeData.thumb120 != null && new File(zipthemeData.thumb120).exists()) {
                        Logger.debug(TAG, " 从已下载预览图模板中找 File(themeData.thumb_120).exists()" + zipthemeData.thumb120);
                        zipthemeData.order = themeData.order;
                        themeData = zipthemeData;
                    } else {
                        Logger.debug(TAG, " 从已下载预览图模板中找不到 File(themeData.thumb_120).exists()");
                        // -2: 商业模板
                        if (themeData.type == -2) {
                            // A business entry with neither a usable package nor a usable preview
                            // is dropped.
                            themeData = null;
                        }
                    }
                }
                if (themeData != null) {
                    // Business entries still flagged needDown are left out, while every other type
                    // is kept even without local files; for example type -2 with needDown false is
                    // added and type -2 with needDown true is not.
                    if (themeData.type != -2 ||
                            (themeData.type == -2 && !themeData.needDown)) {
                        downedThemDatas.add(themeData);
                    }
                }
            }
        }

        return downedThemDatas;

    }

    /**
     * Returns null when the file text is null or empty; otherwise whatever parseThemeList yields
     * for it.
     */
    private static List loadThemeListFromPath(String path) {
        List themesList = null;
        String localJson = FileUtils.readFileToString(path);
        if (localJson != null && !localJson.isEmpty()) {
            themesList = ThemeLoader.parseThemeList(localJson, false, false);
        }
        return themesList;
    }

    /**
     * Downloads the list at downloadUrl into the temp file and returns its parsed entries only
     * when that text differs from the saved JSON at jsonObjectFile. Returns null if the download
     * fails, nothing was read or the texts are equal. A null read of the saved JSON counts as
     * different, so the new text is parsed. The saved JSON is not replaced here; the calling task
     * does that.
     */
    public static List fetchNewThemeList(String downloadUrl, String downloadPathName, String jsonObjectFile, String tmepFileName) {
        Logger.debug("bussness", "url ---" + downloadUrl);
        Logger.debug("bussness", "path---" + downloadPathName);
        Logger.debug("bussness", "tempfile--" + tmepFileName);

        List fileThemesList = null;
        if (FileUtils.fileExists(tmepFileName)) {
            FileUtils.deleteFile(tmepFileName);
        }
        if (DownloadUtils.downloadWithHostRetry(downloadUrl, tmepFileName, "http://res.example", 4)) {
            String lastJson = FileUtils.readFileToString(jsonObjectFile);
            String newJson = FileUtils.readFileToString(tmepFileName);
            File tmepfile = new File(tmepFileName);
            // Raw text comparison, so any change at all, even whitespace, leads to a reparse.
            if (newJson != null && !newJson.equals(lastJson)) {
                Logger.debug("bussness", "新旧Json不同 ,需要重新下载---");
                fileThemesList = loadThemeListFromPath(tmepFileName);
            } else {
                Logger.debug("bussness", "两个JSON相同");
            }
        } else {
            Logger.debug("bussness", "下载JSON失败");
        }

        return fileThemesList;
    }


    /**
     * Returns a new list of the input's business entries (type -2) in their original order,
     * holding the same objects; a null input gives an empty list.
     */
    public static List filterBusinessThemes(List fileThemesList) {
        Logger.debug("bussness", " getBussnessThemeDatas ");
        List businesthemeDatas = new ArrayList();
        if (fileThemesList != null) {
            for (Object object : fileThemesList) {
                ThemeData themeData = (ThemeData) object;
                Logger.debug("bussness", "themeData " + themeData.fileTrackingId + "  " + themeData.type);
                if (themeData.type == -2) {
                    Logger.debug("bussness", "  themeData.type == TYPE_BUSSNESS 是商业");
                    businesthemeDatas.add(themeData);
                }
            }
        } else {
            Logger.debug("bussness", "themeDatas == null");
        }

        return businesthemeDatas;
    }

    /**
     * Each call starts a new thread and returns at once; the result arrives through the listener.
     */
    public static void loadNetThemesAsync(final Context mContext, OnDownloadListener onDownloadFinished) {
        new Thread(new NetThemeTask(mContext, onDownloadFinished)).start();
    }

    /**
     * Runs the template refresh from the stored list; see downloadStyleList.
     */
    public static void download(Context mContext, boolean isDebug, OnDownloadListener onDownloadFinished) {
        downloadStyleList(mContext, isDebug, onDownloadFinished);
    }


    /**
     * Reads the stored list from jsonObjectFile, downloads previews for every entry and then
     * packages for the business ones, all on the calling thread. bussnessList holds the same
     * objects as fileThemesList, so the local paths that downloadPreviews writes are what
     * downloadAllThemes sees.
     */
    public static void downloadLatestStyles(Context mContext, final boolean isDebug, final String downloadPathName,
                                            String jsonObjectFile, String lastJsonObjectFile, String tempJsonObjectFile,
                                            OnDownloadListener onDownloadFinished) {
        Logger.debug("bussness", "获取最新下载风格  --jsonObjectFile  " + jsonObjectFile);
        List fileThemesList = ThemeData.readThemeDatasFromFile(jsonObjectFile);//获取从服务器下载的模板包的配置文件

        List bussnessList = filterBusinessThemes(fileThemesList);

        int bussnessTemNums = 0;
        if (bussnessList != null) {
            bussnessTemNums = bussnessList.size();
        }
        Logger.debug("bussness", "强制下载的模板个数 " + bussnessTemNums);
        DebugBroadcaster.sendDebugBroadcast(mContext, isDebug, "强制下载的模板个数 " + bussnessTemNums);
        downloadPreviews(mContext, isDebug, fileThemesList, downloadPathName, lastJsonObjectFile, tempJsonObjectFile);

        downloadAllThemes(isDebug, mContext, bussnessList, null);
        // Reported as true even when some downloads failed.
        if (onDownloadFinished != null) {
            onDownloadFinished.onDownloadFinished(true);
        }
    }

    /**
     * Downloads each entry's thumbnail and preview image into newPathName, points the entry at the
     * local files, records it in the font or template preview file and marks it needDown. Returns
     * true for any non-null list, an empty one included, and false for null.
     */
    public static boolean downloadPreviews(Context mContext, final boolean isDebug, List themeDatas, final String newPathName,
                                           String jsonObjectFile, String tmepFileName) {
        if (themeDatas != null) {
            for (Object object : themeDatas) {
                final ThemeData themeData = (ThemeData) object;
                if (themeData != null) {
                    Logger.debug("bussness", "下载" + themeData.fileTrackingId + "预览图");
                    DebugBroadcaster.sendDebugBroadcast(mContext, isDebug, "下载" + themeData.fileTrackingId + "预览图");
                    // Only http URLs are fetched; a thumb80 already rewritten to a local name is
                    // left alone on a later pass.
                    if (themeData.thumb80 != null && themeData.thumb80.startsWith("http://")) {
                        String urlString = themeData.thumb80;
                        // Example: a URL ending in /img/a12.png gives file name a12.png and local
                        // name a12.img, and a name with no dot such as a12 also becomes a12.img.
                        String fileName = urlString.substring(urlString.lastIndexOf("/") + 1, urlString.length());
                        int dot = fileName.lastIndexOf(".");
                        String newImageFile = (dot != -1 ? fileName.substring(0, dot) : fileName) + ".img";

                        String newImageAbsPath = newPathName + newImageFile;
                        // The download result is ignored, so the fields below are rewritten even
                        // when the file was not fetched.
                        DownloadUtils.downloadWithHostRetry(urlString, newImageAbsPath, "http://res.example", 4);

                        // thumb80 keeps only the file name, while thumb120 gets the absolute path
                        // that the load methods check for existence.
                        themeData.thumb80 = newImageFile;
                        themeData.thumb120 = newImageAbsPath;
                    }
                    if (themeData.resArr != null && themeData.resArr.containsKey("previewDic")) {
                        // previewDic must be a HashMap; it is updated in place and put back under
                        // the same key.
                        HashMap hashMap = (HashMap) themeData.resArr.get("previewDic");
                        if (hashMap.containsKey("previewImage")) {
                            String urlString = (String) hashMap.get("previewImage");
                            if (urlString != null && urlString.startsWith("http://")) {
                                String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
                                int dot = fileName.lastIndexOf(".");
                                String newImageFile = (dot != -1 ? fileName.substring(0, dot) : fileName) + ".img";
                                String newImageAbsPath = newPathName + newImageFile;
                                DownloadUtils.downloadWithHostRetry(urlString, newImageAbsPath, "http://res.example", 4);
                                // Unlike the thumbnail, the preview entry stores the absolute
                                // path.
                                hashMap.put("previewImage", newImageAbsPath);
                                themeData.resArr.put("previewDic", hashMap);

                            }
                        }
                    }

                    // 5: 字体
                    if (themeData.theme == 5) {
                        // Font records go to the font preview file and get no style folder.
                        synchronized ("PocoJane/appdata/Fonts/downed_font_preview.obj") {
                            ThemeData.writeThemeDataToFile(themeData, FileUtils.getRootPath() + "PocoJane/appdata/Fonts/downed_font_preview.obj");
                        }
                    } else {
                        // theme indexes LayoutConfig.photoPathsDisplay, so it must be in that
                        // array's range; the trailing separator lets an info file name be appended
                        // directly, as loadDownloadedThemes does.
                        themeData.styleJsonPath = FileUtils.getRootPath() + LayoutConfig.photoPathsDisplay[themeData.theme] + themeData.fileTrackingId + File.separator;

                        synchronized ("PocoJane/appdata/Resource/NewStyle/downed_model_preview.obj") {
                            ThemeData.writeThemeDataToFile(themeData, FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/downed_model_preview.obj");
                        }
                    }
                    // Set after the record is written, on the in-memory entry that the caller's
                    // lists share.
                    themeData.needDown = true;
                }
            }
            return true;
        } else {
            Logger.debug("bussness", "themeDatas == null");
        }
        return false;
    }

    //将一个 StyleBean 添加到已经存在的列表中
    public static boolean addStyleIfAbsent(StyleBean netThemerStruct, List<StyleBean> newThemerStructs) {
        // Returns false and adds nothing for a null list, bean or themeData; otherwise appends and
        // returns true only when no entry has the same trimmed fileTrackingId, skipping null
        // entries in the check.
        if (newThemerStructs == null || netThemerStruct == null || netThemerStruct.themeData == null) {
            return false;
        }
        for (StyleBean themerStruct : newThemerStructs) {
            if (themerStruct != null && themerStruct.themeData != null && themerStruct.themeData.fileTrackingId.trim().equals(netThemerStruct.themeData.fileTrackingId.trim())) {
                return false;
            }
        }
        newThemerStructs.add(netThemerStruct);
        return true;
    }


    /**
     * Replaces the first entry with the same trimmed id, or appends when none matches, and returns
     * true only for a new append. A replacement goes to the end, so replacing b in [a, b, c] gives
     * [a, c, b']. Removing inside the for-each is safe only because the method returns before the
     * iterator advances.
     */
    public static boolean addOrReplaceTheme(ThemeData themeData, List<ThemeData> themeDatas) {

        if (themeDatas == null || themeData == null) {
            return false;
        }
        for (ThemeData data : themeDatas) {
            if (data.fileTrackingId.trim().equals(themeData.fileTrackingId.trim())) {
                themeDatas.remove(data);
                themeDatas.add(themeData);
                return false;
            }
        }
        themeDatas.add(themeData);
        return true;
    }

    /**
     * Downloads each entry's package in turn through ResDownloader.downloadTheme and broadcasts
     * the elapsed milliseconds; a failure is logged and the loop moves on, and the method always
     * returns true.
     */
    private static boolean downloadAllThemes(final boolean isDebug, final Context mContext, List<ThemeData> themeDatas, final ResultCallback loadNetThemeCallBack) {
        if (themeDatas != null) {
            for (ThemeData themeData : themeDatas) {
                Logger.debug("bussness", "开始下载-->" + themeData.thumb80);
                DebugBroadcaster.sendDebugBroadcast(mContext, isDebug, "开始下载模板 " + themeData.fileTrackingId);

                final long startTime = System.currentTimeMillis();
                if (ResDownloader.downloadTheme(themeData)) {
                    Logger.debug("bussness", "下载成功-->" + themeData.thumb80);
                    DebugBroadcaster.sendDebugBroadcast(mContext, isDebug, "下载模板 " + themeData.fileTrackingId + "完毕," + "耗时" + (System.currentTimeMillis() - startTime));
                } else {
                    Logger.debug("bussness", "下载失败-->" + themeData.thumb80);
                    DebugBroadcaster.sendDebugBroadcast(mContext, isDebug, "下载模板 " + themeData.fileTrackingId + "失败," + "耗时" + (System.currentTimeMillis() - startTime));
                    continue;
                }
            }
        }
        return true;
    }

    /**
     * Removes and returns the first entry whose trimmed fileTrackingId equals themeId, or returns
     * null when none matches or an argument is null. Callers use it to consume cached records.
     * Returning right after remove keeps the iterator from advancing past a change to the list.
     */
    public static ThemeData removeThemeById(String themeId, List list) {
        if (list != null && themeId != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ThemeData themData = (ThemeData) iterator.next();
                if (themData.fileTrackingId.trim().equals(themeId.trim())) {
                    list.remove(themData);
                    return themData;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds ThemeLoader.pendingList as the font list. For each server entry it prefers the
     * package record whose info file exists, then the preview record whose thumbnail exists, and
     * otherwise keeps the server entry itself. Unlike the template loader, it never drops business
     * entries, and it checks the info value as a full path rather than under styleJsonPath.
     */
    public static void loadFontThemes() {
        List<ThemeData> jsonThemeDatas = ThemeData.readThemeDatasFromFile(FileUtils.getRootPath() + "PocoJane/appdata/Fonts/new_font_json.obj");// 从服务器获取的json

        List<ThemeData> zipThemeDatas = ThemeData.readThemeDatasFromFile(FileUtils.getRootPath() + "PocoJane/appdata/Fonts/downed_font_zip.obj");

        List<ThemeData> previewThemeDatas = ThemeData.readThemeDatasFromFile(FileUtils.getRootPath() + "PocoJane/appdata/Fonts/downed_font_preview.obj");//已经下载预览图
        // The shared list is cleared first, so until this returns, readers see it empty or only
        // partly filled.
        ThemeLoader.pendingList.clear();

        if (previewThemeDatas != null) {
            Logger.debug(TAG, "fron  previewThemeDatas " + previewThemeDatas.toString());
        }
        if (jsonThemeDatas != null) {
            Logger.debug(TAG, "fron  jsonThemeDatas.size " + jsonThemeDatas.size() + " ");

            for (ThemeData themeData : jsonThemeDatas) {
                ThemeData zipthemeData = ThemeDataLoader.removeThemeById(themeData.fileTrackingId, zipThemeDatas);

                if (zipthemeData != null && zipthemeData.resArr != null && zipthemeData.resArr.get("info") != null && new File(((String) zipthemeData.resArr.get("info"))).exists()) {
                    Logger.debug(TAG, "fron  " + zipthemeData.fileTrackingId + "存在Zip");
                    zipthemeData.order = themeData.order;
                    themeData = zipthemeData;
                } else {
                    Logger.debug(TAG, "fron  " + themeData.fileTrackingId + "不存在Zip");
                    zipthemeData = ThemeDataLoader.removeThemeById(themeData.fileTrackingId, previewThemeDatas);

                    if (zipthemeData != null && zipthemeData.thumb120 != null && new File(zipthemeData.thumb120).exists()) {
                        Logger.debug(TAG, "fron  " + zipthemeData.fileTrackingId + "存在预览图");
                        zipthemeData.order = themeData.order;
                        themeData = zipthemeData;
                    } else {
                        Logger.debug(TAG, "fron  " + themeData.fileTrackingId + "不存在预览图");
                    }
                }
                if (themeData != null) {
                    // addOrReplaceTheme makes a later entry with the same id replace an earlier
                    // one and moves it to the end.
                    ThemeDataLoader.addOrReplaceTheme(themeData, ThemeLoader.pendingList);
                }
            }
        } else {
            Logger.debug(TAG, "fron  jsonThemeDatas.size  null ");
        }
        Logger.debug(TAG, "fron  ParseJsonUtils.NewFontsList " + ThemeLoader.pendingList.toString());

    }

    /**
     * Each call starts a new thread running FontTask and returns at once.
     */
    public static void loadFontsAsync(final Context mContext, OnDownloadListener onDownloadFinished) {
        new Thread(new FontTask(mContext, onDownloadFinished)).start();
    }

    /**
     * Runs the template refresh on the calling thread from the stored list new_model_json.obj,
     * writing into the NewStyle folder; unlike NetThemeTask it fetches no new list first.
     */
    private static void downloadStyleList(final Context mContext, final boolean isDebug, OnDownloadListener onDownloadFinished) {

        String newPathName = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/"; //下载到目标位置

        String lastJsonObjectFile = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/" + "newStyleJsonFile.json"; //上次json存在的位置

        String tempJsonObjectFile = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/" + "tempStyleJsonFile.json";//本次json暂时存在的位置

        String jsonObjectFile = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/new_model_json.obj";

        downloadLatestStyles(mContext, isDebug, newPathName, jsonObjectFile, lastJsonObjectFile, tempJsonObjectFile, onDownloadFinished);

    }
}
