/*
 * Reads files from the app's assets through AssetManager, as text, as a Bitmap, as an existence
 * check, or copied to a path under FileUtils.getRootPath(). The text readers join lines from
 * BufferedReader.readLine, which strips line terminators, so the returned text never contains
 * newlines. Open failures are caught and reported through the return value instead of being
 * thrown: null for the readers and loadBitmap, false for copyAsset, and true for assetMissing.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import cn.garmevio.log.Logger;

public class AssetUtils {

    /**
     * 输入流转字符串
     * @param inputStream 输入流
     * @return 字符串
     */
    public static String readStream(InputStream inputStream) {
        String jsonStr;
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
        try {
            // Lines are appended with no separator, so "a\nb" comes back as "ab".
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
            buffer.close();
        } catch (IOException e) {
            // A read error ends the loop, and the text gathered before it is still returned rather
            // than null.
            Logger.error("FileEro", "IOException inputStream2String"+ e);
        }
        jsonStr = sb.toString();
        return jsonStr;
    }

    /**
     * 检测assets文件夹下的assetFileName文件是否存在
     * @param context 上下文
     * @param assetFileName assets里的文件名称
     * @return 文件不存在时返回true
     */
    public static boolean assetMissing(Context context, String assetFileName) {
        // Starts as true so that any IOException from open reports the file as missing.
        boolean fileNotFound = true;
        AssetManager asset = context.getAssets();
        try {
            // Opening is the existence test; the stream is closed at once because no bytes are
            // needed.
            asset.open(assetFileName).close();
            // 文件存在
            Logger.error("AssertEx", "file");
            fileNotFound = false;
        } catch (IOException e) {
            Logger.error("AssertEx", "IOException" + e);
        }
        return fileNotFound;
    }


    /**
     * 拷贝assets里的assetFileName内容到filePath里
     * @param context 上下文
     * @param assetFileName 拷贝assets里的assetFileName文件
     * @param filePath 拷贝生成到filePath
     * @return 拷贝结果
     */
    public static boolean copyAsset(Context context, String filePath, String assetFileName){
        boolean copyResult = false;
        // A null path or asset name skips the copy and leaves the result false.
        if (filePath != null && assetFileName != null) {
            AssetManager assetManager = context.getAssets();
            InputStream is;
            try {
                is = assetManager.open(assetFileName);
                // filePath is joined to FileUtils.getRootPath() by plain concatenation, and the
                // result is whatever writeFile reports.
                copyResult = FileUtils.writeFile(FileUtils.getRootPath() + filePath, is);
            } catch (IOException e) {
                Logger.error("AssertEx", "IOException" + e);
            }
        }
        return copyResult;
    }


    /**
     * 读取assets里的assetFileName文件内容并转成String类型
     * @param context 上下文
     * @param assetFileName assets里的文件名称
     * @return 给定文件的string类型
     */
    public static String readAsset(Context context, String assetFileName) {
        String returnStr = null;
        // A null context, a null name or an empty name returns null without touching the assets.
        if (context != null && assetFileName != null && !assetFileName.isEmpty()) {
            AssetManager assetManager = context.getAssets();
            InputStream is;
            try {
                is = assetManager.open(assetFileName);
                // readAllLines also yields null on a read failure, so null here covers both open
                // and read errors.
                returnStr = readAllLines(is);
                is.close();
            } catch (IOException e) {
                Logger.error("AssertEx", "IOException" + e);
            }
        }

        return returnStr;
    }

    public static String readAllLines(InputStream is) {
        String contentStrBuf = null;
        try {
            // A null stream gives null, while an empty asset gives an empty string.
            if (null != is) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String line = new String("");
                while (true) {
                    line = rd.readLine();
                    if (null == line) {
                        break;
                    }
                    sb.append(line);
                }
                contentStrBuf = sb.toString();
            }
        } catch (Exception e) {
            // Any exception, including one in the middle of the loop, leaves the result null and
            // discards the partial text.
            e.printStackTrace();
        }
        return contentStrBuf;
    }

    /**
     * 通过asset 获取bitmap
     *
     * @param context  上下文
     * @param fileName 图片名称
     * @return 图片
     */
    public static Bitmap loadBitmap(Context context, String fileName) {
        // Reaches the same AssetManager through Resources; a null context fails here before the
        // try.
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(fileName);
            // decodeStream returns null for data it cannot decode, so a null result means either
            // an open failure or undecodable content.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 直接读取assets里的文件内容并转成String返回
     *
     * @param context 上下文
     * @param fileList assets中文件名称
     * @return 给定文件的string类型
     */
    public static String readAssetFully(Context context, String fileList) {
        String ret = null;
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(fileList);
            if (null == is) {
                return ret;
            }
        } catch (IOException e) {
            Logger.error("AssertEx", "IOException" + e);
            return ret;
        }
        // Only an open failure gives null; a read error inside readStream still returns the
        // partial text.
        ret = AssetUtils.readStream(is);
        return ret;
    }



}
