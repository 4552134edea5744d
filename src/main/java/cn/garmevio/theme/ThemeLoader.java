/*
 * Builds the in-memory catalogue of layout themes from bundled JSON, downloaded theme records and
 * history, and turns a theme's style JSON into a StyleBean. loadAllThemes drives startup.
 * parseThemeList turns each JSON array into ThemeData records, computing a combined order and a
 * bmpWeight from the proportion. The lists are then registered in themeListMap by theme number,
 * and downloaded themes are merged in. The static lists and map are shared state, and
 * RefreshCallback later merges into the same lists after a network load. loadStyleBean needs a
 * ThemeData whose resArr and styleJsonPath were already set by parseThemeList.
 */
package cn.garmevio.theme;

import android.content.Context;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ResourceIndex;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.TextLayoutInfo;
import cn.garmevio.model.ThemeData;
import cn.garmevio.tobeauty.ToBeautyManager;
import cn.garmevio.utils.AssetUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeLoader {
    private static String LOG_TAG = "ParseJsonUtils";
    /**
     * Keys 0 to 3 map to the four bundled lists and key 4 to the history list, all set by
     * loadAllThemes. The values are the very list objects held in the static fields below, so
     * merging through the map also changes those fields.
     */
    public static HashMap<Integer, List<ThemeData>> themeListMap = new HashMap<Integer, List<ThemeData>>();
    public static List photoWallList = new ArrayList();
    public static List noteTemplateList = new ArrayList();
    public static List photoSpliceList = new ArrayList();
    public static List postCardList = new ArrayList();
    public static List cachedThemes = null;
    public static List extraList = new ArrayList();
    public static List pendingList = new ArrayList();
    /**
     * Multiplies the raw type in parseThemeList so that the stored order sorts first by type, then
     * by the raw order. Example: type 2 with order 15 gives 20015. This grouping holds only while
     * raw orders stay between 0 and 9999.
     */
    public static int orderMultiplier = 10000;

    /**
     * Maps a layout proportion label to a weight that the comparators sort by in descending order.
     * Theme 3 recognises only "Horizontal" and "vertical". Every other theme recognises
     * "vertical", "vertical3_4" and "square". Matching is case-sensitive, and any unmatched label,
     * including "square" under theme 3, yields 0.
     */
    private static int proportionWeight(int theme, String proportion) {
        int result = 0;
        Logger.debug(LOG_TAG, "proportion ---" + proportion);
        if (3 == theme) {
            if ("Horizontal".equals(proportion))
                result = ScreenUtils.scale(224);
            else if ("vertical".equals(proportion)) {
                result = ScreenUtils.scale(496);
            }
        } else if ("vertical".equals(proportion)) {
            result = ScreenUtils.scale(592);
            Logger.debug(LOG_TAG, "vertical.equals(proportion)  " + result + "  " + ScreenUtils.scale(592));
        } else if ("vertical3_4".equals(proportion))
            result = ScreenUtils.scale(441);
        else if ("square".equals(proportion)) {
            result = ScreenUtils.scale(333);
            Logger.debug(LOG_TAG, "square.equals(proportion)");
        } else {
            Logger.debug(LOG_TAG, "出错");
        }
        Logger.debug(LOG_TAG, "weight ---" + result);

        return result;
    }

    /**
     * Reads the style JSON for a theme and parses it into a StyleBean. Asset themes read
     * styleJsonPath + resArr["info"] from assets, so resArr must already be set. Downloaded themes
     * read the same file from storage (their styleJsonPath already starts at the storage root). If
     * that file is missing, they fall back to a ".json" file found in styleJsonPath. Returns null
     * when no JSON text is found.
     */
    public static StyleBean loadStyleBean(Context context, ThemeData tempThemeData) {
        Logger.debug(LOG_TAG, "tempThemeData --> " + tempThemeData.toString());
        String strJson = null;
        // Bundled themes keep their JSON under assets, so the path is relative to the asset root
        // rather than the file system.
        if (tempThemeData.isAssert) {
            String fileName = (String) tempThemeData.resArr.get("info");
            strJson = AssetUtils.readAssetFully(context, tempThemeData.styleJsonPath + fileName);
        } else {
            // resArr must be non-null here; its "info" entry names the style file inside
            // styleJsonPath.
            String fileName = tempThemeData.styleJsonPath + tempThemeData.resArr.get("info");
            File file = new File(fileName);
            Logger.debug(LOG_TAG, "filePath --> " + fileName);
            if (file.exists())
                strJson = FileUtils.readFile(fileName);
            else {
                // When the named style file is absent, the first file ending in ".json" in the
                // theme folder is used instead. If none is found, strJson stays null and a null
                // StyleBean results.
                String fileName1 = FileUtils.findFileWithSuffix(tempThemeData.styleJsonPath, ".json");
                if (fileName1 != null) {
                    Logger.debug(LOG_TAG, "fileName --> " + fileName1);
                    String filePath1 = tempThemeData.styleJsonPath + fileName1;
                    strJson = FileUtils.readFile(filePath1);
                }
            }

        }

        System.currentTimeMillis();
        Logger.debug(LOG_TAG, "strJson --> " + strJson);
        // Parsing may return null, when no text was read, or a partly filled bean, when the JSON
        // was malformed.
        StyleBean tempStyleBean = parseStyleBean(tempThemeData, strJson);

        Logger.debug("tempStyleBean", "tempStyleBean --> " + tempStyleBean);
        return tempStyleBean;
    }

    /**
     * Fills a StyleBean from the style JSON, copying only the keys present. For downloaded themes,
     * image names have their extension replaced by ".img" through toImgPath. Most image paths are
     * then prefixed with styleJsonPath, while coverThumb and thumbs are not. Returns null for null
     * or empty input.
     */
    private static StyleBean parseStyleBean(ThemeData tempThemeData, String strJson) {
        StyleBean tempStyleBean = null;
        if (strJson != null && !strJson.isEmpty()) {
            // A leading byte-order mark would make org.json reject the text, so it is removed
            // before parsing.
            if (strJson != null && strJson.startsWith("\ufeff")) {
                strJson = strJson.substring(1);
            }
            // The bean exists before parsing begins. If a JSONException occurs later, the fields
            // filled so far are kept and the bean is still returned.
            tempStyleBean = new StyleBean();
            tempStyleBean.themeData = tempThemeData;
            try {
                JSONObject jsonO = new JSONObject(strJson);
                String key;
                if (jsonO.has("coverThumb")) {
                    if (tempThemeData.isAssert) {
                        tempStyleBean.coverThumb = jsonO.getString("coverThumb");
                    } else {
                        // Only the extension changes here; unlike bgpic, the cover thumbnail gets
                        // no styleJsonPath prefix.
                        tempStyleBean.coverThumb = ThemeLoader.toImgPath(jsonO.getString("coverThumb"));
                    }
                }
                if (jsonO.has("minPicNum")) {
                    tempStyleBean.minPicNum = jsonO.getString("minPicNum");
                }
                if (jsonO.has("maxPicNum")) {
                    tempStyleBean.maxPicNum = jsonO.getString("maxPicNum");
                }
                if (jsonO.has("thumbs")) {
                    String fileName;
                    HashMap thumbJsonMap = new HashMap();
                    JSONObject thumbJson = jsonO.getJSONObject("thumbs");
                    Iterator it = thumbJson.keys();
                    while (it.hasNext()) {
                        key = it.next().toString();
                        fileName = thumbJson.getString(key);
                        // The "none" value is stored literally so callers can test for it. Bundled
                        // names are stored unchanged, and downloaded names only get the ".img"
                        // extension.
                        if (fileName != null && !fileName.equals("none") && !tempThemeData.isAssert) {
                            fileName = toImgPath(fileName);
                        }
                        thumbJsonMap.put(key, fileName);

                    }
                    tempStyleBean.thumbs = thumbJsonMap;
                    Logger.debug(LOG_TAG, "styleBean.thumbs--> " + tempStyleBean.thumbs.toString());
                }
                if (jsonO.has("bgcolor")) {
                    tempStyleBean.bgColor = jsonO.getString("bgcolor");
                }
                //前景
                if (jsonO.has("fgpic")) {
                    String path;
                    JSONObject fgpicJson = jsonO.getJSONObject("fgpic");
                    if (fgpicJson != null) {
                        HashMap fgpicMap = new HashMap();
                        Iterator iterator2 = fgpicJson.keys();
                        while (iterator2.hasNext()) {
                            key = iterator2.next().toString();
                            path = fgpicJson.getString(key);
                            // "none" is kept as is. Otherwise a downloaded "fg.png" becomes
                            // styleJsonPath + "fg.img", while a bundled one becomes styleJsonPath
                            // + "fg.png".
                            if (path != null && !path.equals("none")) {
                                if (tempThemeData.isAssert) {
                                    path = tempThemeData.styleJsonPath + path;
                                } else {
                                    path = toImgPath(path);
                                    path = tempThemeData.styleJsonPath + path;
                                }
                            }
                            fgpicMap.put(key, path);

                        }
                        tempStyleBean.fgPics = fgpicMap;
                    }
                }

                if (jsonO.has("bgpic")) {
                    String valueTemp = jsonO.getString("bgpic");
                    // The same "none" and path rules as the foreground pictures apply to the
                    // single background picture.
                    if (valueTemp != null && !valueTemp.equals("none")) {
                        if (tempThemeData.isAssert) {
                            valueTemp = tempThemeData.styleJsonPath + valueTemp;
                        } else {
                            valueTemp = toImgPath(valueTemp);
                            valueTemp = tempThemeData.styleJsonPath + valueTemp;
                        }
                    }
                    tempStyleBean.bgPic = valueTemp;
                }
                if (jsonO.has("bgEffect")) {
                    tempStyleBean.bgEffect = jsonO.getString("bgEffect");
                }
                //文字
                if (jsonO.has("textDic")) {
                    HashMap textInfoMap = new HashMap();
                    JSONObject textInfoJson = jsonO.getJSONObject("textDic");
                    if (textInfoJson != null) {
                        Iterator iterator2 = textInfoJson.keys();
                        while (iterator2.hasNext()) {
                            String key2 = iterator2.next().toString();
                            JSONArray array = textInfoJson.getJSONArray(key2);
                            List array2 = new ArrayList();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject tempJSONObject = array.getJSONObject(j);
                                HashMap temp = new HashMap();
                                Iterator iterator3 = tempJSONObject.keys();
                                while (iterator3.hasNext()) {
                                    String key3 = iterator3.next().toString();
                                    String value2 = null;

                                    if (tempJSONObject.has(key3)) {
                                        value2 = tempJSONObject.getString(key3);
                                    }

                                    temp.put(key3, value2);
                                }
                                array2.add(temp);
                            }
                            textInfoMap.put(key2, array2);
                        }
                        tempStyleBean.textDic = textInfoMap;
                    }
                }
                //水印
                if (jsonO.has("watermark")) {
                    String valueTemp;
                    JSONObject watermarkJson = jsonO.getJSONObject("watermark");
                    HashMap watermarkMap = new HashMap();
                    if (watermarkJson != null) {
                        Iterator iterator2 = watermarkJson.keys();
                        while (iterator2.hasNext()) {
                            key = iterator2.next().toString();
                            if ("watermarkPic".equals(key)) {
                                valueTemp = watermarkJson.getString(key);
                                if (valueTemp != null && !valueTemp.equals("none")) {
                                    if (tempThemeData.isAssert) {
                                        valueTemp = tempThemeData.styleJsonPath + valueTemp;
                                    } else {
                                        valueTemp = toImgPath(valueTemp);
                                        valueTemp = tempThemeData.styleJsonPath + valueTemp;
                                    }
                                }
                                tempStyleBean.watermarkPic = valueTemp;
                                // Skipping the rest of the loop is needed because getJSONObject
                                // below would throw on this string value and stop all remaining
                                // parsing.
                                continue;
                            }
                            JSONObject tempJson = watermarkJson.getJSONObject(key);
                            HashMap temp = new HashMap();
                            if (tempJson.has("rect")) {
                                temp.put("rect", tempJson.getString("rect"));
                            }
                            // An entry without "rect" is still recorded, as an empty map.
                            watermarkMap.put(key, temp);
                        }
                    }
                    tempStyleBean.watermarks = watermarkMap;
                }
                //sizeRatio
                if (jsonO.has("sizeRatio")) {
                    JSONObject sizeRatioJson = jsonO.getJSONObject("sizeRatio");
                    if (sizeRatioJson != null) {
                        HashMap sizeRatioMap = new HashMap();
                        Iterator iterator2 = sizeRatioJson.keys();
                        while (iterator2.hasNext()) {
                            key = iterator2.next().toString();
                            String value = sizeRatioJson.getString(key);
                            sizeRatioMap.put(key, value);
                        }
                        tempStyleBean.sizeRatio = sizeRatioMap;

                    }
                }
                // Each point key maps to a list of strings taken in array order.
                if (jsonO.has("point")) {
                    HashMap pointMap = new HashMap();
                    if (jsonO.has("point")) {
                        JSONObject pointJson = jsonO.getJSONObject("point");
                        if (pointJson != null) {
                            Iterator iterator2 = pointJson.keys();
                            while (iterator2.hasNext()) {
                                key = iterator2.next().toString();
                                JSONArray array = pointJson.getJSONArray(key);
                                List array2 = new ArrayList();
                                for (int j = 0; j < array.length(); j++) {
                                    String temp = array.getString(j);
                                    array2.add(temp);

                                }
                                pointMap.put(key, array2);
                            }
                            tempStyleBean.points = pointMap;
                        }
                    }
                }
                // Builds a ResourceIndex in which "point" becomes styleMap and "nameTextDic"
                // becomes effectMap of TextLayoutInfo. Only the listed keys are copied, and their
                // names must match exactly, including lowercase "linespace" and "alignment".
                if (jsonO.has("userHeader")) {
                    JSONObject userHeader = jsonO.getJSONObject("userHeader");
                    if (userHeader != null) {
                        ResourceIndex resourceIndex = new ResourceIndex();

                        if (userHeader.has("point")) {
                            JSONObject pointJson = userHeader.getJSONObject("point");
                            HashMap styleMap = null;
                            if (pointJson != null) {
                                styleMap = new HashMap();
                                Iterator iterator2 = pointJson.keys();
                                while (iterator2.hasNext()) {
                                    key = iterator2.next().toString();
                                    String temp = pointJson.getString(key);
                                    styleMap.put(key, temp);

                                }

                            }
                            resourceIndex.styleMap = styleMap;
                        }
                        if (userHeader.has("nameTextDic")) {
                            JSONObject nameTextDic = userHeader.getJSONObject("nameTextDic");
                            HashMap effectMap = null;
                            if (nameTextDic != null) {
                                effectMap = new HashMap();
                                Iterator iterator2 = nameTextDic.keys();
                                while (iterator2.hasNext()) {
                                    key = iterator2.next().toString();
                                    JSONObject tempJson = nameTextDic.getJSONObject(key);
                                    TextLayoutInfo tempInfo = new TextLayoutInfo();
                                    if (tempJson.has("LayoutWidth")) {
                                        tempInfo.layoutWidth = tempJson.getString("LayoutWidth");
                                    }
                                    if (tempJson.has("Font")) {
                                        tempInfo.font = tempJson.getString("Font");
                                    }
                                    if (tempJson.has("LayoutHeight")) {
                                        tempInfo.layoutHeight = tempJson.getString("LayoutHeight");
                                    }
                                    if (tempJson.has("linespace")) {
                                        tempInfo.lineSpace = tempJson.getString("linespace");
                                    }
                                    if (tempJson.has("FontColor")) {
                                        tempInfo.fontColor = tempJson.getString("FontColor");
                                    }
                                    if (tempJson.has("MaxFontSize")) {
                                        tempInfo.maxFontSize = tempJson.getString("MaxFontSize");
                                    }
                                    if (tempJson.has("alignment")) {
                                        tempInfo.alignment = tempJson.getString("alignment");
                                    }
                                    if (tempJson.has("MinFontSize")) {
                                        tempInfo.minFontSize = tempJson.getString("MinFontSize");
                                    }
                                    if (tempJson.has("autoStr")) {
                                        tempInfo.autoStr = tempJson.getString("autoStr");
                                    }
                                    if (tempJson.has("maxHeight")) {
                                        tempInfo.maxHeight = tempJson.getString("maxHeight");
                                    }
                                    if (tempJson.has("Frame")) {
                                        tempInfo.frame = tempJson.getString("Frame");
                                    }
                                    if (tempJson.has("topLineDistance")) {
                                        tempInfo.topLineDistance = tempJson.getString("topLineDistance");
                                    }
                                    effectMap.put(key, tempInfo);
                                }

                            }
                            resourceIndex.effectMap = effectMap;
                        }
                        tempStyleBean.userHeader = resourceIndex;
                    }
                }
                if (jsonO.has("imageEffect")) {
                    tempStyleBean.imageEffect = jsonO.getString("imageEffect");

                }
                // Unlike the other picture entries, mask values get no "none" check, so every
                // value, including "none", is rewritten and prefixed with styleJsonPath.
                if (jsonO.has("maskFgPic")) {
                    HashMap maskFrPicMap = new HashMap();
                    if (jsonO.has("maskFgPic")) {
                        JSONObject tempJson = jsonO.getJSONObject("maskFgPic");
                        if (tempJson != null) {
                            Iterator iterator2 = tempJson.keys();
                            while (iterator2.hasNext()) {
                                key = iterator2.next().toString();
                                String value = tempJson.getString(key);
                                if (tempThemeData.isAssert) {
                                    value = tempThemeData.styleJsonPath + value;
                                } else {
                                    value = toImgPath(value);
                                    value = tempThemeData.styleJsonPath + value;
                                }
                                maskFrPicMap.put(key, value);

                            }
                            tempStyleBean.maskFgPics = maskFrPicMap;
                        }
                    }
                }


            } catch (JSONException e) {
                // The error is only logged, so a malformed style file yields a bean holding
                // whatever was parsed before the failing key.
                Logger.debug(LOG_TAG, "e--->" + e.toString());
                e.printStackTrace();

            }


        }

        return tempStyleBean;
    }


    /**
     * Replaces the text after the last dot with "img", e.g. "bg.png" becomes "bg.img". A name with
     * no dot is returned unchanged, and null stays null.
     */
    public static String toImgPath(String fileName) {
        if (fileName != null) {
            int index = fileName.lastIndexOf(".");

            if (index != -1) {
                String filename0 = fileName.substring(0, index);
                fileName = filename0 + ".img";
            }
        } else {
            fileName = null;
        }
        return fileName;
    }

    /**
     * Bundled catalogues are parsed as assets, so the history flag has no effect on them.
     */
    private static List loadThemeList(Context context, String assetName) {
        String strJson = AssetUtils.readAsset(context, assetName);
        List allThemeList = parseThemeList(strJson, true, true);
        return allThemeList;

    }

    /**
     * Turns a JSON array of theme records into ThemeData objects in array order. Null or empty
     * text yields an empty list. If a JSONException occurs, records completed before the failing
     * one are returned, and that record and all later ones are dropped.
     */
    public static List parseThemeList(String strJson, boolean isAssert, boolean isHistory) {
        List allThemeList = new ArrayList();
        if (strJson != null && !strJson.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(strJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempJsonObject = jsonArray.getJSONObject(i);
                    ThemeData tempThemeData = new ThemeData();
                    tempThemeData.isAssert = isAssert;
                    if (tempJsonObject.has("id")) {
                        tempThemeData.themeId = tempJsonObject.getInt("id");
                    }
                    if (tempJsonObject.has("file_tracking_id")) {
                        tempThemeData.fileTrackingId = tempJsonObject.getString("file_tracking_id");
                    }
                    if (tempJsonObject.has("name")) {
                        tempThemeData.name = tempJsonObject.getString("name");
                    }
                    if (tempJsonObject.has("type")) {
                        tempThemeData.type = tempJsonObject.getInt("type");
                    }
                    if (tempJsonObject.has("restype")) {
                        tempThemeData.resType = tempJsonObject.getString("restype");
                        // The label is trimmed and matched exactly. The four fixed labels map to
                        // themes 0 to 3, and "China" or "English" map to 5. Any other label leaves
                        // theme at its default.
                        if ("简约".equals(tempThemeData.resType.trim())) {
                            tempThemeData.theme = 0;
                        } else if ("便签".equals(tempThemeData.resType.trim())) {
                            tempThemeData.theme = 1;
                        } else if ("拼接".equals(tempThemeData.resType.trim())) {
                            tempThemeData.theme = 2;
                        } else if ("明信片".equals(tempThemeData.resType.trim())) {
                            tempThemeData.theme = 3;
                        } else if ("China".equals(tempThemeData.resType.trim()) || "English".equals(tempThemeData.resType.trim())) {
                            tempThemeData.theme = 5;
                        }

                    }

                    if (tempJsonObject.has("restype_id")) {
                        tempThemeData.resTypeId = tempJsonObject.getInt("restype_id");
                    }

                    if (tempJsonObject.has("order")) {
                        tempThemeData.order = tempJsonObject.getInt("order");
                        // "type" is read before this point, so a record without "type" combines
                        // its default with the raw order.
                        tempThemeData.order = tempThemeData.type * orderMultiplier + tempThemeData.order;
                    }

                    if (tempJsonObject.has("tracking_code")) {
                        tempThemeData.trackingCode = tempJsonObject.getInt("tracking_code");
                    }
                    if (tempJsonObject.has("tags")) {
                        tempThemeData.tags = tempJsonObject.getString("tags");
                    }

                    if (tempJsonObject.has("thumb_80")) {

                        String thumb80Str = tempJsonObject.getString("thumb_80");
                        Logger.debug("lala", "fileName111--> " + thumb80Str);
                        if (isAssert) {
                            tempThemeData.thumb80 = thumb80Str;
                        } else {
                            // Downloaded history records have their thumbnail's extension changed
                            // to ".img". Unlike toImgPath, a name without a dot gets ".img"
                            // appended.
                            if (isHistory) {
                                //3_1146128_md.jpg
                                int index = thumb80Str.lastIndexOf(".");
                                if (index != -1) {
                                    thumb80Str = thumb80Str.substring(0, index);
                                }
                                thumb80Str = thumb80Str + ".img";
                            }
                            tempThemeData.thumb80 = thumb80Str;
                        }
                        // thumb120 starts as a copy of thumb80; for bundled themes it is replaced
                        // below with a full asset path.
                        tempThemeData.thumb120 = tempThemeData.thumb80;

                    }
                    if (tempJsonObject.has("res_arr")) {


                        JSONArray tempResArr = tempJsonObject.getJSONArray("res_arr");
                        // Each element replaces resArr, so the keys from the last element are the
                        // ones seen by the proportion lookup and by loadStyleBean.
                        for (int j = 0; j < tempResArr.length(); j++) {
                            JSONObject tempD = tempResArr.getJSONObject(j);
                            HashMap<String, Object> resHashMap = new HashMap();

                            Iterator iterator = tempD.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                Object value;
                                // "previewDic" is kept as a nested map of strings. Every other
                                // value is stored through getString, so it ends up as a string.
                                if (key.equals("previewDic")) {
                                    JSONObject tempJSONObject = tempD.getJSONObject("previewDic");
                                    HashMap resMap = new HashMap();
                                    Iterator keys = tempJSONObject.keys();
                                    while (keys.hasNext()) {
                                        String key1 = keys.next().toString();
                                        resMap.put(key1, tempJSONObject.getString(key1));

                                    }
                                    value = resMap;
                                } else {
                                    value = tempD.getString(key);

                                }

                                resHashMap.put(key, value);
                            }

                            tempThemeData.resArr = resHashMap;
                        }


                    }
                    if (tempJsonObject.has("size")) {
                        tempThemeData.size = tempJsonObject.getInt("size");
                    }
                    if (tempThemeData.resArr != null && tempThemeData.resArr.get("proportion") != null) {
                        String proportionStr = (String) tempThemeData.resArr.get("proportion");
                        proportionStr = proportionStr.trim();

                        // The weight depends on theme, which is already set from "restype" above.
                        // A record without a proportion keeps the default bmpWeight.
                        tempThemeData.bmpWeight = proportionWeight(tempThemeData.theme, proportionStr);

                    }
                    Logger.debug(LOG_TAG, "themeData.bmpWeight --> " + tempThemeData.bmpWeight);

                    if (tempThemeData.isAssert) {
                        // The theme number indexes LayoutConfig.photoPaths, so bundled records
                        // need a theme within that array's range. The folder is then named after
                        // the file tracking id.
                        tempThemeData.styleJsonPath = LayoutConfig.photoPaths[tempThemeData.theme] + tempThemeData.fileTrackingId + File.separator;
                        tempThemeData.thumb120 = tempThemeData.styleJsonPath + tempThemeData.thumb80;

                    } else {
                        // Downloaded theme 5 records point at the fonts folder and all others at
                        // the shared style folder. needDown marks every non-bundled record.
                        if (tempThemeData.theme == 5) {
                            tempThemeData.styleJsonPath = FileUtils.getBasePath() + "PocoJane/appdata/Fonts/";//字体路径
                        } else {
                            tempThemeData.styleJsonPath = FileUtils.getBasePath() + "PocoJane/appdata/Resource/NewStyle/";
                        }
                        tempThemeData.needDown = true;

                    }
                    allThemeList.add(tempThemeData);


                    Logger.debug(LOG_TAG, tempThemeData.toString());
                    Logger.debug(LOG_TAG, "     ");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return allThemeList;
    }

    /**
     * 加载所有主题
     * @param context
     */
    public static void loadAllThemes(Context context) {
        photoWallList = loadThemeList(context, "Bundle/PhotoWallData.json");
        noteTemplateList = loadThemeList(context, "Bundle/NoteTemplateData.json");
        photoSpliceList = loadThemeList(context, "Bundle/PhotoSpliceData.json");
        postCardList = loadThemeList(context, "Bundle/PostCardsData.json");
        // Clearing first means the map holds only the entries set by this call, even if it runs
        // again.
        themeListMap.clear();
        themeListMap.put(0, photoWallList);
        themeListMap.put(1, noteTemplateList);
        themeListMap.put(2, photoSpliceList);
        themeListMap.put(3, postCardList);

        // This merge runs synchronously, so the lists contain already-downloaded themes before the
        // network load started below calls RefreshCallback to merge again.
        List temp =  ThemeDataLoader.loadDownloadedThemes();
        Iterator it = temp.iterator();
        while (it.hasNext()) {
            ThemeData themeData = (ThemeData) it.next();
            ThemeDataLoader.addOrReplaceTheme(themeData, (List) themeListMap.get(themeData.theme));
        }

        // History is matched after the downloaded themes are merged, so downloaded templates
        // stay in it.
        extraList = HistoryThemeUtils.filterHistoryByIds(HistoryThemeUtils.loadHistoryIds());
        // Key 4 is filled after the merge, so the history lookup can find downloaded templates.
        themeListMap.put(4, extraList);

        ThemeDataLoader.loadNetThemesAsync(context, new RefreshCallback());

        if(AppConfig2.isDebugMode()){
            TemplateInstaller installer = new TemplateInstaller(context);
            installer.scanTemplates();
        }

        ToBeautyManager.startUpdateCheck(context);
        ThemeDataLoader.loadFontThemes();
        ThemeDataLoader.loadFontsAsync(context, null);
    }

    /**
     * Sorts in place by ascending combined order, which groups records by type first. A null list
     * is ignored.
     */
    public static void sortByOrder(List themeDatas) {
        if (themeDatas != null) {
            Collections.sort(themeDatas,new ThemeOrderComparator(new ThemeLoader()));
        }
    }


}
