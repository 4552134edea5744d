package cn.garmevio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.image.BitmapFilters;
import cn.garmevio.log.Logger;

/**
 * Holds screen metrics as static state. initScreenMetrics must run before the size, scale and
 * density helpers, or they work from zero.
 */
public class ScreenUtils
{
    private static ActivityManager activityManager;
    public static int screenWidth;
    public static float density; //设置密度值
    public static float densityDpi; //设置密度值
    public static int screenHeight;
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static int getMaxScreenSize() {
        return screenHeight;
    }

    public static int getMinScreenSize() {
        return screenWidth;
    }

    /**
     * 初始化系统信息
     *
     * @param activity activity
     */
    public static void initScreenMetrics(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int height = display.getHeight();
        int width = display.getWidth();
        // The width takes the shorter side and the height the longer, so both are the same in
        // either orientation. For example, 1080x1920 gives width 1080 and height 1920.
        int info = width;
        if (info >= height) {
            info = height;
        }
        screenWidth = info;
        info = width;
        if (info < height) {
            info = height;
        }
        screenHeight = info;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        // This cached manager is kept in a field; getAvailableMemory fetches its own from the
        // context it is given.
        activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
    }


    public static int scaleBy480(int align) {
        // Multiplies before dividing so integer division loses less. For example, screenWidth
        // 1080 and align 100 give 108000 / 480 = 225.
        return (screenWidth * align) / 480;
    }

    public static int scaleBy720(int align) {
        // For example, screenWidth 1080 and align 100 give 150.
        return (screenWidth * align) / 720;
    }



    public static int scaleDensity(int length) {
        // Scales relative to density 1.5 and truncates toward zero. For example, density 3.0 and
        // length 10 give 20.
        return (int) (length * density / 1.5);
    }

    /**
     * 获取SD卡根路径
     *
     * @return 路径, 无SD卡时返回空字符串
     */
    public static String getExternalStoragePath() {
        File file = Environment.getExternalStorageDirectory();
        // Returns an empty string when the system returns no directory.
        return file == null ? "" : file.getPath();
    }

    /**
     * 获取SD卡可用存储空间
     *
     * @return 大小
     */
    public static long getAvailableExternalStorage() {
        long rst = 0;

        String state = Environment.getExternalStorageState();
        // Returns 0 whenever storage is not mounted.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(file.getPath());
            long blockSize = sf.getBlockSize();
            long freeCount = sf.getAvailableBlocks();
            // Both factors are long, so the product of block size and block count is computed in
            // long.
            rst = blockSize * freeCount;
        }

        return rst;
    }

    /**
     * 获取有效内存
     *
     * @param context 上下文
     * @return 内存信息
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * nDefault comes back when the package manager or package info is unavailable.
     */
    public static int getVersionCode(Context context, int nDefault) {
        int nVersion = nDefault;
        PackageManager oManager = context.getPackageManager();
        if (oManager != null) {
            try {
                PackageInfo oInfo = oManager.getPackageInfo(context.getPackageName(), 0);
                if (oInfo != null) {
                    nVersion = oInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException oE) {
            }
        }

        return nVersion;
    }

    public static String getAppVersionName(Context context) {
        // Debug mode always reports this fixed name. Otherwise the result is null when the package
        // info cannot be read.
        if (ShareConfigure.isDebugMode()) {
            return "88.8.8";
        }
        String version = null;
        PackageManager oManager = context.getPackageManager();
        if (oManager != null) {
            try {
                PackageInfo oInfo = oManager.getPackageInfo(context.getPackageName(), 0);
                if (oInfo != null) {
                    version = oInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException oE) {
            }
        }
        return version;
    }

    /**
     * 显示提示信息
     *
     * @param context Activity上下文
     * @param message 提示信息
     */
    public static void showAlert(Context context, String message) {
        // 主线程直接显示, 否则切换到主线程
        if (Thread.currentThread().getId() == 1) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle("提示");
            dialog.setMessage(message);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
            dialog.show();
        } else {
            // Off the main thread, the dialog is posted to the main looper and shown later.
            new Handler(Looper.getMainLooper()).post(new AlertRunnable(context, message));
        }
    }

    /**
     * 生成文件名
     * @param context 上下文
     */
    public static String generateJpgName(Context context) {
        return generateFileName(context, ".jpg");
    }

    public static String generateFileName(Context context, String ext)
    {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

        String strDate = simpleDateFormat.format(date);
        // Gives 0 to 99. It is then left-padded to four digits, so 7 becomes "0007".
        String random = String.format("%d", (int) (Math.random() * 100));
        if (random.length() < 4) {
            // Takes the first 4 - length characters of "0000" as zero padding. For 42 that is
            // "00".
            random = "0000".substring(random.length()) + random;
        }
        String result = null;
        // The context is only checked for null. A non-null context adds the "JA" prefix and the
        // fixed "-00-000000" suffix around the 14-digit time and 4-digit number.
        if (context == null) {
            result = strDate + random + ext;
        } else {
            result = "JA" + strDate + random + "-00-" + "000000" + ext;
        }

        return result;
    }

    /**
     * 复制文件
     *
     * @param src  原地址
     * @param desc 目标地址
     * @return 目标文件名, 失败返回null
     * @throws IOException 读写失败
     */
    public static String copyFile(String src, String desc) throws IOException {
        String targetFile = null;

        if (src != null && desc != null) {
            File srcFile = new File(src);
            if (srcFile.exists()) {
                // Only '/' is treated as a separator. A desc without one skips directory creation.
                int nIndex = desc.lastIndexOf('/');
                if (nIndex != -1) {
                    String targetDir = desc.substring(0, nIndex);
                    File oFile = new File(targetDir);
                    if (!oFile.exists()) {
                        if (!oFile.mkdirs()) {
                            // Returns null when the parent directory cannot be created. It also
                            // returns null for null arguments or a missing source.
                            return null;
                        }
                    }
                }

                FileInputStream inputStream = new FileInputStream(srcFile);
                try {
                    FileOutputStream outputStream = new FileOutputStream(desc);
                    try {
                        int count;
                        byte[] buf = new byte[10240];
                        while ((count = inputStream.read(buf, 0, buf.length)) != -1) {
                            outputStream.write(buf, 0, count);
                        }
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }

                targetFile = desc;
            }
        }

        return targetFile;
    }

    public static String md5(String src) {
        String ret = "";

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. Any failure leaves the result as an
            // empty string.
            md5.update(src.getBytes());
            ret = bytesToHex(md5.digest());
        } catch (Exception oE) {
        }

        return ret;
    }

    public static String bytesToHex(byte[] b) {
        char[] buf = new char[b.length * 2];
        int nIndex = 0;

        for (int i = 0; i < b.length; i++) {
            // The mask stops sign extension. Byte -1 (0xFF) becomes "ff". The output is lowercase
            // with two characters per byte.
            buf[nIndex++] = hexDigits[(b[i] & 0xF0) >>> 4];
            buf[nIndex++] = hexDigits[b[i] & 0x0F];
        }

        return new String(buf);
    }

    public static void setViewLayerType(View v, String typeName) {
        try {
            // Looks up a public static View constant by name and passes its value to setLayerType
            // through reflection. Any failure is ignored, and only success is logged.
            Field field = View.class.getField(typeName);
            Integer type = null;
            if (field != null) {
                type = field.getInt(null);

                Method setLayerType = View.class.getMethod("setLayerType", new Class[]{int.class, Paint.class});
                if (setLayerType != null) {
                    setLayerType.invoke(v, new Object[]{type, null});
                    Logger.print("setLayerType ok");
                }
            }
        } catch (Exception oE) {

        }
    }

    /**
     * 获取系统Exif角度
     *
     * @param filePath 文件路径
     * @return 系统角度(0或90或180或270)
     */
    public static int getExifRotation(String filePath) {
        int rotation = 0;
        // Other extensions and null paths skip reading EXIF and return 0.
        if (filePath != null && (filePath.endsWith(".jpg") || filePath.endsWith(".JPG") || filePath.endsWith(".dat") || filePath.endsWith(".dat"))) {
            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                String strOrentation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing or empty tag gives 0. Orientation values not listed below also give 0.
                if (!(strOrentation == null || strOrentation.length() <= 0)) {
                    int temp = Integer.parseInt(strOrentation);
                    switch (temp) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception oE) {
            }
        }

        return rotation;
    }

    // Other names under which callers ask for the members above.
    public static int getScreenWidth() { return screenWidth; }
    public static int getScreenHeight() { return screenHeight; }
    public static int getScreenW() { return screenWidth; }
    public static int getScreenH() { return screenHeight; }
    public static int scale(int size) { return scaleBy720(size); }
    public static int dp(int size) { return scaleBy720(size); }
    public static int getRealPixel(int size) { return scaleBy720(size); }
    public static int scaleSize(int size) { return scaleBy720(size); }
    public static int toPixels(int size) { return scaleBy720(size); }
    public static int dpToPx(int size) { return scaleBy720(size); }
    public static int toPx(int size) { return scaleBy720(size); }
    public static int scalePixel(int size) { return scaleBy720(size); }
    public static int fit(int size) { return scaleBy720(size); }
    public static int getWeight(String filePath) { return getExifRotation(filePath); }
    public static String getVersionName(Context context) { return getAppVersionName(context); }
    public static void setLayerType(View v, String typeName) { setViewLayerType(v, typeName); }
    public static String getSdcardPath() { return getExternalStoragePath(); }
    public static String getStoragePath() { return getExternalStoragePath(); }
    public static Bitmap takeScreenshot(Activity activity) { return captureScreen(activity); }
    public static Bitmap takeScreenShot(Activity activity) { return captureScreen(activity); }
    public static Drawable bitmapToDrawable(Bitmap bitmap) { return toDrawable(bitmap); }
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) { return resizeBitmap(bitmap, maxSide); }
    public static Bitmap scaleToMax(Bitmap bitmap, int maxSide) { return resizeBitmap(bitmap, maxSide); }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * Draws the activity's window as it is now into a new bitmap.
     */
    public static Bitmap captureScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Scales the bitmap so that its longer side is maxSide, keeping its aspect.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) maxSide / (width > height ? width : height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)), true);
    }

    /**
     * The app's frosted-glass backdrop, made in place on a mutable bitmap.
     */
    public static Bitmap adjustBitmap(Bitmap bitmap) {
        return BitmapFilters.fakeGlassFilter(bitmap, BitmapFilters.getBlurRadius(bitmap));
    }

    /**
     * A frosted-glass copy of the bitmap.
     */
    public static Bitmap createBackground(Bitmap bitmap) {
        return adjustBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Hands a saved picture to the media scanner so that it shows in the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
    }

    public static boolean hasBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * The partner beauty camera app: 1116 when it still has to be downloaded, else 0. (1115, an
     * update, needs a version floor that is not known here.)
     */
    public static int getBeautyAppState(Context context) {
        try {
            context.getPackageManager().getPackageInfo(BEAUTY_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1116;
        }
    }

    /**
     * Opens the picture at path in the partner beauty camera app.
     */
    public static void openInBeautyCamera(Activity activity, String path, boolean fromShare) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(BEAUTY_PACKAGE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(intent);
    }

    private static final String BEAUTY_PACKAGE = "my.beautyCamera";
}
