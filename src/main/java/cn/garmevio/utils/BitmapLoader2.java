/*
 * Decodes a bitmap from a file path, resource id or byte array in two passes: a bounds-only decode
 * measures the image, then a sample size is chosen so that it fits the requested box and a memory
 * budget of 2/13 of the heap limit. The real decode retries with a larger sample size after each
 * OutOfMemoryError. The rotation is truncated to a multiple of 90 degrees and is applied only to
 * file-path sources.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Environment;

public class BitmapLoader2 {
    private static String storageState = Environment.getExternalStorageState();
    private static String storagePath = Environment.getExternalStorageDirectory().toString();

    protected static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    protected static Paint paint = new Paint();

    /**
     * 压缩的方式解 Bitmap
     * @param context 上下文
     * @param target 图片来源：文件路径、资源id或字节数组
     * @param deg    旋转角度
     * @param ratio   宽高比
     * @param maxW   图片最大宽度
     * @param maxH    图片最大高度
     * @param config     图片格式
     * @return   Bitmap
     */
    public static Bitmap decodeSampled(
            Context context
            , Object target
            , int deg
            , float ratio
            , int maxW
            , int maxH
            , Bitmap.Config config) {
        // Integer division truncates toward zero: 135 becomes 90, -100 becomes -90, and 45 becomes
        // 0.
        deg /= 90;
        deg *= 90;

        Bitmap bmp = null;

        // A null target skips all work and returns null.
        if(target != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            if(target instanceof String) {
                BitmapFactory.decodeFile((String) target, opts);
            }
            else if(target instanceof Integer) {
                BitmapFactory.decodeResource(context.getResources(), ((Integer) target).intValue(), opts);
            }
            else if(target instanceof byte[]) {
                BitmapFactory.decodeByteArray((byte[]) target, 0, ((byte[]) target).length, opts);
            }

            int w = opts.outWidth;
            int h = opts.outHeight;
            // For 90 or 270 degrees, width and height swap without a temporary: with w=400 and
            // h=300, t=700, then h=400 and w=300.
            if(deg % 180 != 0) {
                int t = w + h;
                h = t - h;
                w = t - h;
            }

            // When neither bound is given, the image decodes at full size, limited only by the
            // memory check below.
            if(maxW < 1 && maxH < 1) {
                opts.inSampleSize = 1;
            }
            else {
                // A missing bound is set to twice the source size so that it never limits the box.
                if(maxW < 1) { maxW = w << 1; }
                if(maxH < 1) { maxH = h << 1; }
                // A ratio of zero or less falls back to the source aspect ratio.
                if(ratio <= 0) { ratio = ((float)w) / h; }

                // Fits the largest box of the given ratio inside maxW by maxH: for a 4000x3000
                // source with an 800x800 limit, t_w=1066.7 exceeds 800, so the box becomes
                // 800x600.
                float t_w = maxH*ratio;
                float t_h = maxH;
                if(t_w > maxW) {
                    t_w = maxW;
                    t_h = maxW/ratio;
                }

                float w_ratio = w / t_w;
                float h_ratio = h / t_h;
                // The smaller shrink factor, truncated, becomes the sample size, so the decoded
                // size stays at or above the box in both dimensions; in the example both factors
                // are 5.
                if(w_ratio < h_ratio) { opts.inSampleSize = (int) w_ratio; }
                else { opts.inSampleSize = (int) h_ratio; }
                if(opts.inSampleSize < 1) { opts.inSampleSize = 1; }
            }

            //check memory cost
            long limit = (long)(Runtime.getRuntime().maxMemory() * (2.0f / 13));
            int factor;
            // ARGB_8888 counts 4 bytes per pixel, and every other config counts 2.
            if(config == Bitmap.Config.ARGB_8888) { factor = 4; }
            else { factor = 2; }
            // Estimated decoded byte count at the current sample size.
            long bmp_size = w / opts.inSampleSize * h / opts.inSampleSize * factor;
            if(bmp_size > limit) {
                // Chooses the smallest s for which factor*w*h/s² fits the limit: 4000x3000 at 4
                // bytes is 48,000,000, and with a 20,000,000 limit, sqrt(2.4) rounds up to 2.
                opts.inSampleSize = (int) Math.ceil(Math.sqrt((factor * ((long)w) * h)/ ((double)limit)));
            }
            if(opts.inSampleSize < 1) { opts.inSampleSize = 1; }

            // The bounds pass is over; the following decodes return pixels in the requested
            // config.
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = config;

            Matrix matrix = new Matrix();
            matrix.postRotate(deg);

            boolean done = false;
            // Each OutOfMemoryError raises the sample size by one and decodes again; the loop ends
            // as soon as a decode returns, even when it returns null.
            while(!done) {
                try {
                    if(target instanceof String) {
                        bmp = BitmapFactory.decodeFile((String) target, opts);

                        if(bmp != null) {
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        }

                        done = true;
                    }
                    else if(target instanceof Integer) {
                        bmp = BitmapFactory.decodeResource(context.getResources(), ((Integer) target).intValue(), opts);
                        done = true;
                    }
                    else if(target instanceof byte[]) {
                        bmp = BitmapFactory.decodeByteArray((byte[]) target, 0, ((byte[]) target).length, opts);
                        done = true;
                    }
                    else {
                        // An unsupported target type ends the loop with bmp still null.
                        done = true;
                    }
                } catch (OutOfMemoryError e) {
                    opts.inSampleSize += 1;
                }
            }
        }

        return bmp;
    }
}
