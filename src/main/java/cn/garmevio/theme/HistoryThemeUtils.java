/*
 * Keeps the history of used themes in ThemeLoader.extraList, newest first on add, and mirrors it
 * as fileTrackingIds into one file under the storage root. The file holds the ids in List.toString
 * form. parseHistoryIds splits that form back into strings, and filterHistoryByIds matches them
 * against ThemeLoader.themeListMap. Add, delete and clear change extraList in place and then
 * rewrite the whole file; each does nothing while extraList is null.
 */
package cn.garmevio.theme;

import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.FileUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 根据历史文件名称去获取当前已下载的历史资源信息
 * <p>
 * 保存历史id到sd卡
 * 从sd卡恢复历史id
 * themeloaderz中去获取到匹配id的拼图模板主题对象
 */

public class HistoryThemeUtils {
    private static String TAG = "HistroyThemeUtils";
    private static  int MAX_HISTORY_SIZE =20;

    /**
     * 加载历史资源的ids_json文件 并转换成主题id list
     */
    public static List<String> loadHistoryIds() {

        // Same path that saveHistoryIds2SD2 writes; the two must change together.
        String path = FileUtils.getStorageRoot() + "PocoJane/appdata/Bundle/HistoryData.json";

        List<String> list = new ArrayList<>();
        String str = FileUtils.readFile(path);
        List<String> strings = parseHistoryIds(str);
        return strings;
    }


    private  static List<String> parseHistoryIds(String str) {

        // A null or blank string gives null, which filterHistoryByIds treats as no history.
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        // Example: "[12, 34]" becomes "12, 34" and splits into "12" and " 34"; the leading space
        // stays until matching trims it. A saved empty list "[]" gives one empty string, not an
        // empty list.
        String replace = str.replace('[', ' ').replace(']', ' ');
        String trim = replace.trim();
        Logger.debug(TAG, "str --" + trim);
        String[] strings = trim.split(",");
        for (int i = 0; i < strings.length; i++) {
            Logger.debug(TAG, "strs--" + strings[i]);
        }
        // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
        List list = Arrays.asList(strings);
        return list;
    }

    public static List<ThemeData> filterHistoryByIds(List<String> strs) {

        List<ThemeData> list = new ArrayList<>();
        if (strs == null || strs.size() == 0) {
            return list;
        }
        // Only categories 0 to 3 of themeListMap are scanned, and results follow theme order
        // there, not history order. An id listed twice adds its theme twice.
        for (int i = 0; i < 4; i++) {
            List<ThemeData> themeDatas = ThemeLoader.themeListMap.get(i);
            if (themeDatas != null && themeDatas.size() != 0) {
                for (int j = 0; j < themeDatas.size(); j++) {
                    ThemeData themeData = themeDatas.get(j);
                    for (int k = 0; k < strs.size(); k++) {
                        String strtrim = themeData.fileTrackingId.trim();
                        String string = strs.get(k);
                        String strtrim2 = string.trim();
                        if (strtrim.equals(strtrim2) && !themeData.needDown) {
                            Logger.debug(TAG, "themeDatas中的所有id  = " + themeData.fileTrackingId);
                            list.add(themeData);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 将历史主题添加到 themelaoder中
     * @param themeData
     */

    public static void addHistory2(ThemeData themeData) {
        Logger.debug(TAG, "addHistory(ThemeData themeData)");
        // Themes still to download, or with a running task, are not recorded.
        if (themeData == null || themeData.needDown || themeData.downloadTask != null) {
            return;
        }
        if(null ==ThemeLoader.extraList){
            return;
        }
        List<ThemeData>  list = ThemeLoader.extraList;

        // Removing inside the for-each works only because the loop breaks at once. The effect is
        // that a reused theme moves to the front instead of appearing twice.
        for(ThemeData d:list){
            if(d.fileTrackingId.trim().equals(themeData.fileTrackingId.trim())){
                list.remove(d);
                break;
            }
        }
        // Example: with 20 entries the last is dropped, leaving 19, and the new theme brings the
        // count back to 20.
        if(list.size() >= MAX_HISTORY_SIZE){
            list.remove(list.size()-1);//如果在最大上限，移除最后一位
        }
        list.add(0,themeData);
        Logger.debug(TAG, "addHistory(ThemeData themeData)" + themeData.fileTrackingId);

        saveHistoryIds2SD2();
    }

    public static boolean cleanAllHistory2() {
        Logger.debug(TAG, "cleanAllHistory()");
        boolean flag = false;
        if (ThemeLoader.extraList != null) {
            ThemeLoader.extraList.clear();
            flag = saveHistoryIds2SD2();
        }
        return flag;
    }

    /**
     * 从历史主题缓存列表中删除主题
     *
     * @param themeData
     *
     */
    public static boolean deleteHistory2(ThemeData themeData) {
        Logger.debug(TAG, "deleteHistory(ThemeData themeData)");
        boolean flag = false;
        if (themeData == null || themeData.needDown) {
            return flag;
        }
        // ThemeData does not override equals, so contains and remove match only the same instance,
        // unlike the id match in addHistory2.
        if (ThemeLoader.extraList != null && ThemeLoader.extraList.contains(themeData)) {
            ThemeLoader.extraList.remove(themeData);
            Logger.debug(TAG, "deleteHistory(ThemeData themeData)" + themeData.fileTrackingId);
            // The list is re-sorted after removal, so its order, and the file's, then follows
            // ThemeDataComparator rather than recency.
            Collections.sort(ThemeLoader.extraList, new ThemeDataComparator(Objects.requireNonNull(new ThemeLoader())));
            flag = saveHistoryIds2SD2();
        }
        return flag;
    }

    private static boolean saveHistoryIds2SD2() {
        Logger.debug(TAG, "saveHistoryIds2SD()");
        boolean flag = false;
        if (ThemeLoader.extraList != null) {
            int size = ThemeLoader.extraList.size();
            List<String> list = new ArrayList<String>();
            List<ThemeData> list2 = ThemeLoader.extraList;
            for (ThemeData bean : list2) {
                list.add(bean.fileTrackingId);
            }
            // The written text is the List.toString form, e.g. "[12, 34]", which is what
            // parseHistoryIds takes apart.
            InputStream open = FileUtils.stringToStream(list.toString());
            Logger.debug(TAG, "写入历史文件--" + list.toString());

            String path1 = FileUtils.getStorageRoot() + "PocoJane/appdata/Bundle/HistoryData.json";

            flag = FileUtils.writeFile(path1, open);
        }
        return flag;
    }
}
