package cn.garmevio.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import cn.garmevio.archive.ZipExtractor;
import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.AppInfoLoader;
import cn.garmevio.utils.DebugBroadcaster;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 模板安装者
 * 模板手动安装流程说明
 *  1、把zip包放在sd卡根目录CollageApp/test/ + 相应模板class目录里
 *     (如：明信片模板就放在CollageApp/test/PostCard/ 下)
 *  2、zip文件名中"."前的3个字符作为追踪id（"."前不足3个字符时用整个文件名）
 *  3、扫描时会自动安装模板，如果安装成功，会显示提示
 *  4、模板渠道为9999999
 * 过程说明
 * 1、扫描 sd卡 CollageApp/test/ 下各模板目录，是否有包含  .zip的文件
 * 2、如果有，设置安装状态 ，为从本地安装
 * 3、解压zip包
 * </pre>
 */

public class TemplateInstaller {
    private String logTag = getClass().getName();
    /**
     * 存放测试数据的目录
     * PuzzleWall 拼图墙
     * PuzzleNote 拼图记
     * PhotoSplice 拍立得
     * PostCard 明信片
     */
    private String[] testDirs =
            {"CollageApp/test/PuzzleWall/", "CollageApp/test/PuzzleNote/",
                    "CollageApp/test/PhotoSplice/", "CollageApp/test/PostCard/"};

    private String[] resourceDirs =
            {"CollageApp/appdata/Resource/PuzzleWall/",
                    "CollageApp/appdata/Resource/PuzzleNote/",
                    "CollageApp/appdata/Resource/PhotoSplice/",
                    "CollageApp/appdata/Resource/PostCard/"};
    private Context context;

    public TemplateInstaller(Context context) {
        this.context = context;
    }

    private void initThemeData(ThemeData themeData) {
        themeData.type = -1;
        themeData.isAssert = false; //是否是预装模板
        themeData.order = ThemeLoader.orderMultiplier * -3;
        themeData.trackingCode = 9999999;//渠道编号
        /**
         * 这个方法执行时，styleJsonPath 需要指向解压后的目录
         * 所以解析json需要在解压包之后
         * 而fileTrackingId 和 styleJsonPath 都是这个方法之前设置的
         */
        findInfoJson(themeData); // 得到info
        readThemeInfo(themeData);
        calcProportion(themeData); //动态计算比例
    }

    private void unzipTemplate(String zipFileString, String destDir) {
        DebugBroadcaster.sendDebugBroadcast(context, true, "解压文件  --> " + zipFileString + "到  --> " + destDir + "目录");
        if (zipFileString != null && destDir != null) {
            HashMap<Integer, String> fontMap = new HashMap<Integer, String>();
            fontMap.put(0, "");
            fontMap.put(1, "");
            fontMap.put(2, "");
            fontMap.put(3, "");
            fontMap.put(4, "");
            fontMap.put(5, "");
            fontMap.put(6, "");
            File destFile = new File(zipFileString);
            FileUtils.recreateDir(destDir);
            AppInfoLoader.unzip(destFile.getPath(), destDir, fontMap,
                    true, ZipExtractor.nameResolver);
        }
    }

    /**
     * 添加一个主题
     */
    private boolean addTheme(String zipName, ThemeData data) {
        boolean ret = false;
        if (prepareTrackingId(zipName, data)) {
            String zipFileString =
                    FileUtils.getSdRoot() + testDirs[data.theme] + zipName;

            unzipTemplate(zipFileString, data.styleJsonPath);
            initThemeData(data);
            Logger.debug(
                    logTag,
                    "最后添加的是themeData--> " + data.toString());
            ret =
                    ThemeDataLoader.addOrReplaceTheme(data,
                            ThemeLoader.themeListMap.get(data.theme));
        } else {
            Logger.debug(
                    logTag, "设置themeData不成功"
                            + data.toString());
        }
        return ret;
    }

    /**
     * 描述： 根据 json 文件的thumbs标签得到照片张数的范围，
     * 并取 coverThumb 或 thumbs 中最小照片的模板做缩略图
     */
    private void readThemeInfo(ThemeData data) {
        int maxPicNum = 0;
        int minPicNum = 100;
        StyleBean bean = ThemeLoader.loadStyleBean(context, data);
        if (bean != null) {
            HashMap<String, String> thumbs = bean.thumbs;
            if (thumbs != null) {
                // 照片的张数
                int size = countNumericKeys(thumbs);
                int key = 0;// 模板中图片的key
                while (size > 0) {
                    Logger.debug(logTag, " key = " + key);
                    if (thumbs.containsKey(key + "")) { // map中是否包含 key为 "key" 的映射
                        if (key < minPicNum) {
                            minPicNum = key;
                        }
                        if (key > maxPicNum) {
                            maxPicNum = key;
                        }
                        --size;
                        Logger.debug(
                                logTag,
                                "thumbs.containsKey(" + key + ")");
                    }
                    ++key;
                }
            }
            data.resArr.put("maxPicNum", maxPicNum + "");
            data.resArr.put("minPicNum", minPicNum + "");
            DebugBroadcaster.sendDebugBroadcast(context, true, "照片张数最小  --> " + minPicNum + "   照片张数最大   --> " + maxPicNum);
            data.thumb120 = null;
            if (bean.coverThumb != null && !bean.coverThumb.isEmpty()) {
                if (new File(data.styleJsonPath + bean.coverThumb).exists()) {
                    data.thumb80 = bean.coverThumb;
                    data.thumb120 = data.styleJsonPath + data.thumb80;
                    DebugBroadcaster.sendDebugBroadcast(context, true, "取 coverThumb做缩略图  --> " + data.thumb120);
                } else {
                    DebugBroadcaster.sendDebugBroadcast(context, true, "coverThumb为  --> " + bean.coverThumb + "但Zip包中没有对应的图片文件");
                }
            } else {
                DebugBroadcaster.sendDebugBroadcast(context, true, "coverThumb为空");
            }
            if (data.thumb120 == null && bean.thumbs != null && bean.thumbs.containsKey(minPicNum + "")) {
                data.thumb80 = bean.thumbs.get(minPicNum + ""); // 存放为缩略图的图标路径字符串
                data.thumb120 = data.styleJsonPath + data.thumb80;
                DebugBroadcaster.sendDebugBroadcast(context, true, "取thumbs中最小照片的模板做缩略图  --> " + data.thumb120);
            }
        } else {
            DebugBroadcaster.sendDebugBroadcast(context, true, "解析  --> " + data.resArr.get("info") + "json失败");
        }
    }


    private int countNumericKeys(HashMap<String, String> thumbs) {
        int count = 0;
        for (String k : thumbs.keySet()) {
            if (k != null && k.matches("0|[1-9][0-9]{0,8}")) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 描述：根据zip包名设置要安装的模板的 fileTrackingId 和 styleJsonPath，
     * 模板列表中已存在该模板时返回false
     */
    private boolean prepareTrackingId(String zipName, ThemeData data) {
        if (zipName != null && data != null) {
            data.fileTrackingId =
                    zipName.indexOf(".")
                            - 3 < 0 ? zipName : zipName.substring(
                            zipName.indexOf(".") - 3, zipName.indexOf("."));
            DebugBroadcaster.sendDebugBroadcast(context, true, "得到 file_tracking_id --> " + data.fileTrackingId);
            data.styleJsonPath =
                    FileUtils.getSdRoot() + resourceDirs[data.theme] + data.fileTrackingId + File.separator;
            DebugBroadcaster.sendDebugBroadcast(context, true, "得到styleJsonPath --> " + data.styleJsonPath);
            List<ThemeData> list = ThemeLoader.themeListMap.get(data.theme);
            for (int i = 0; list != null && i < list.size(); ++i) {
                if (data.fileTrackingId.trim().equals(
                        list.get(i).fileTrackingId.trim())) {
                    String tmpId = data.fileTrackingId;
                    DebugBroadcaster.sendDebugBroadcast(context, true, "模板列表中已存在  --> " + tmpId);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 描述： 根据解压后的缩略图像素计算其比例
     */
    private void calcProportion(ThemeData data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data.thumb120, opts);
        Logger.debug(logTag,
                "opts.outWidth  -- " + opts.outWidth);
        Logger.debug(logTag,
                "opts.outHeight  -- " + opts.outHeight);

        int bmpWeight = ScreenUtils.scale(592);// 默认取最大的

        String proportion = "vertical";// 默认取最大的
        if (opts.outWidth > 0 && opts.outHeight > 0) {
            float ratio =
                    (float) opts.outHeight / (float) opts.outWidth;
            // 明信片，只有如下的比例
            if (3 == data.theme) {
                float ratio0_3 = (float) 496.0f / 333.0f;
                float ratio1_9 = (float) 224.0f / 333.0f;

                if (Math.abs(ratio - ratio1_9) < Math
                        .abs(ratio - ratio0_3)) { // 横的
                    proportion = "Horizontal";
                    bmpWeight = ScreenUtils.scale(224);
                } else {
                    proportion = "vertical";
                    bmpWeight = ScreenUtils.scale(496);
                }
            } else {
                float ratio3_3 = (float) 333.0f / 333.0f;
                float ratio3_4 = (float) 441.0f / 333.0f;
                float ratio3_5 = (float) 592.0f / 333.0f;

                if (Math.abs(ratio - ratio3_3) < Math
                        .abs(ratio - ratio3_5)) {
                    if (Math.abs(ratio - ratio3_3) < Math
                            .abs(ratio - ratio3_4)) { // 横的
                        proportion = "Horizontal";
                        bmpWeight = ScreenUtils.scale(333);
                    } else {
                        proportion = "vertical3_4";
                        bmpWeight = ScreenUtils.scale(441);
                    }
                } else {
                    if (Math.abs(ratio - ratio3_4) < Math
                            .abs(ratio - ratio3_5)) {
                        proportion = "vertical3_4";
                        bmpWeight = ScreenUtils.scale(441);
                    } else {
                        proportion = "vertical";
                        bmpWeight = ScreenUtils.scale(592);
                    }
                }
            }
        }
        DebugBroadcaster.sendDebugBroadcast(context, true, "设置 bmpWeight  --> " + bmpWeight);
        DebugBroadcaster.sendDebugBroadcast(context, true, "设置 proportion  --> " + proportion);
        data.resArr.put("proportion", proportion);
        data.bmpWeight = bmpWeight;
    }

    private void findInfoJson(ThemeData data) {
        File dir = new File(data.styleJsonPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; ++i) {
                String fileName = files[i].getName();
                if (fileName.endsWith(".json")) {
                    data.resArr.put("info", fileName);
                    DebugBroadcaster.sendDebugBroadcast(context, true, "得到json文件名   --> " + fileName);
                    return;
                }
            }
        }
    }

    /**
     * 扫描各测试目录下的zip模板文件并安装，成功安装一个后停止扫描
     */
    public void scanTemplates() {
        for (int i = 0; i < 4; ++i) {
            String path = FileUtils.getSdRoot() + testDirs[i];
            File testDir = new File(path);
            if (testDir.exists()) {
                Logger.debug(logTag, testDirs[i] + "存在");

                File[] files = testDir.listFiles();
                if (files != null) {
                    for (int j = 0; j < files.length; ++j) {
                        String fileName = files[j].getName();

                        Logger.debug(
                                logTag,
                                "fileName-- " + fileName);
                        if (fileName.contains(".zip")) {
                            DebugBroadcaster.sendDebugBroadcast(context, true, "查找到  --> " + fileName);

                            // 取预装资源模板
                            ThemeData data = (ThemeData) ThemeLoader.themeListMap.get(i).get(0).clone();
                            data.theme = i;
                            data.needDown = false;
                            data.isAssert = false;
                            boolean ret = addTheme(fileName, data);
                            String displayName = data.fileTrackingId;
                            if (ret) {
                                AlertDialog alert = new AlertDialog.Builder(context).create();
                                alert.setMessage("模板" + displayName + "添加成功！");
                                alert.setCanceledOnTouchOutside(false);
                                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", (DialogInterface.OnClickListener) null);
                                alert.show();
                                // 结束所有目录的扫描
                                i = 4;
                                break;
                            } else {
                                DebugBroadcaster.sendDebugBroadcast(context, true, "模板 " + displayName + " 添加失败");
                            }
                        }
                    }
                }
            } else {
                FileUtils.createDir(testDirs[i]);
                DebugBroadcaster.sendDebugBroadcast(context, true, "创建" + testDirs[i] + "目录");
            }
        }
    }
}
