/*
 * Decodes a bitmap from a file path, a resource id or a byte array, choosing a subsample factor
 * that keeps the result near a requested size and within a memory budget. A bounds-only pass reads
 * the raw size, swapping width and height when the rotation is an odd multiple of 90 degrees. The
 * target box gives a first factor. A budget of memoryFraction times the smaller of the heap limit
 * and device memory can then raise it. The full decode retries with a larger factor whenever it
 * throws OutOfMemoryError; a null img yields null.
 */
package cn.garmevio.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

public class BitmapDecoder {
    /**
     * Share of memory one decoded image may use: 1/16 normally, or 1/24 when the heap limit is 64
     * MB or less, decided once at class load.
     */
    public static float memoryFraction = 1f / 16;
    static {
        if ((Runtime.getRuntime().maxMemory() / 1024 / 1024) <= 64)
            memoryFraction = 1f / 24;
    }
    private static String TAG = "MakeBmpV2";
    public static Bitmap decodeSampled(Context context, Object img, int orientation, float aspectRatio, int dstWidth, int dstHeight, Bitmap.Config config)
    {
        // Integer division truncates to a multiple of 90, so 100 becomes 90.
        orientation = (orientation / 90) * 90;
        Bitmap bmp = null;
        if(img != null)
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass allocates no pixels and only fills outWidth and outHeight.
            opts.inJustDecodeBounds = true;
            if(img instanceof String)
            {
                BitmapFactory.decodeFile((String)img, opts);
            }
            else if(img instanceof Integer)
            {
                BitmapFactory.decodeResource(context.getResources(), (Integer)img, opts);
            }
            else if(img instanceof byte[])
            {
                BitmapFactory.decodeByteArray((byte[])img, 0, ((byte[])img).length, opts);
            }

            opts.inSampleSize = 1;

            int w = opts.outWidth;
            int h = opts.outHeight;
            if(orientation % 180 != 0)
            {
                // Swaps w and h without a temporary. With w=300 and h=200: h=500, w=200, h=300.
                h = w + h;
                w = h - w;
                h = h - w;
            }
            // With no target box, full resolution is requested; the memory check below may still
            // raise the factor.
            if(dstWidth < 1 && dstHeight < 1)
            {
                opts.inSampleSize = 1;
            }
            else
            {
                // A missing side defaults to twice the image side, so it never limits the fit.
                if(dstWidth < 1) dstWidth = w * 2;
                if(dstHeight < 1) dstHeight = h * 2;
                if(aspectRatio <= 0) aspectRatio = (float)w / (float)h;
                // Fits the aspect ratio into the box, height first and then width. For a 4000x3000
                // image in a 1000x1000 box, newW=1333 exceeds 1000, so newW=1000 and newH=750.
                float newW = dstHeight * aspectRatio;
                float newH = dstHeight;
                if(newW > dstWidth)
                {
                    newW = dstWidth;
                    newH = dstWidth / aspectRatio;
                }

                int ratio;
                // Takes the smaller per-axis ratio, truncated, so the decode stays at least as
                // large as the box on one axis. In the example above both ratios are 4, giving 4.
                if(w / newW < h / newH)
                {
                    ratio = (int) (w / newW);
                }
                else
                {
                    ratio = (int) (h / newH);
                }

                opts.inSampleSize = ratio;
                // An image smaller than the box gives a ratio of 0, which is raised to 1.
                if(opts.inSampleSize < 1) opts.inSampleSize = 1;

            }

            long maxMemory = (long) (Runtime.getRuntime().maxMemory() * memoryFraction);
            long deviceMemory = (long) (ScreenUtils.getTotalMemory(context) * memoryFraction);
            if(maxMemory >= deviceMemory) maxMemory = deviceMemory;
            Logger.debug(TAG, "2 maxMem  " + maxMemory);
            int bytesPerPixel = (config == Bitmap.Config.ARGB_8888) ? 4 : 2;
            // Estimates the decoded bytes; any config other than ARGB_8888 is counted at 2 bytes
            // per pixel.
            long imageMemory = (w / opts.inSampleSize * h / opts.inSampleSize * bytesPerPixel);
            Logger.debug(TAG, "imgMem  " + imageMemory);
            if (imageMemory > maxMemory) {//图片太大,按比例压缩
                long totalPixels = (long) w * h;
                // Subsampling by s divides the pixel count by s squared, so
                // s=ceil(sqrt(bytes/budget)). For 4000x3000 at 4 bytes with a 16 MiB budget:
                // 48,000,000/16,777,216≈2.86, sqrt≈1.69, so s=2.
                opts.inSampleSize = (int) Math.ceil(Math.sqrt((double) (bytesPerPixel * totalPixels) / maxMemory));
                Logger.debug(TAG, "opts.inSampleSize  " + opts.inSampleSize);
            }

            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = config;

            boolean resolve = false;
            // Each OutOfMemoryError raises the factor by one and retries. A decode that returns
            // null without throwing still ends the loop.
            while(!resolve)
            {
                try
                {
                    if(img instanceof String)
                    {
                        Logger.debug(TAG, "解析图片  img " + (String) img + " " + opts.inSampleSize);
                        bmp = BitmapFactory.decodeFile((String) img, opts);
                        resolve = true;
                    }
                    else if(img instanceof Integer)
                    {
                        bmp = BitmapFactory.decodeResource(context.getResources(), (Integer) img, opts);
                        resolve = true;
                    }
                    else if(img instanceof byte[])
                    {
                        bmp = BitmapFactory.decodeByteArray((byte[]) img, 0, ((byte[]) img).length, opts);
                        resolve = true;
                    }
                    else
                    {
                        // Unsupported source types leave bmp null.
                        resolve = true;
                    }
                }
                catch (OutOfMemoryError e)
                {
                    Logger.debug(TAG, " 失败再缩小，直到能解析为止  opts.inSampleSize  " + (opts.inSampleSize + 1));
                    opts.inSampleSize += 1;
                }
            }
        }

        return bmp;
    }
}
