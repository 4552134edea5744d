/*
 * Decodes a local image file into a bitmap of exactly the requested size, turned by the angle
 * ScreenUtils.getExifRotation reads from the file. decodeScaled reads only the bounds to pick a
 * subsampling factor, decodes, then scales and rotates the result onto a fresh canvas; loadBitmap
 * skips missing files.
 */
package cn.garmevio.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import cn.garmevio.utils.ScreenUtils;

import java.io.File;

public class BitmapLoader
{
    /**
     * Treats url as a local file path and returns null without decoding when no file exists there.
     */
    public static Bitmap loadBitmap(String url, int width, int height)
    {
        Bitmap ret = null;

        File file = new File(url);

        if(file.exists())
        {
            ret = decodeScaled(url, width, height);
        }

        return ret;
    }

    /**
     * Produces exactly width x height in RGB_565, center-cropped and rotated by getExifRotation's
     * value in degrees. Any exception yields null.
     */
    public static Bitmap decodeScaled(String path, int width, int height)
    {
        Bitmap ret = null;

        try
        {
            int rotation = ScreenUtils.getExifRotation(path);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            // 先得取需要显示的缩放比
            if(rotation % 180 == 0)
            {
                // Subsampling applies only when both source sides exceed the target; the smaller
                // integer quotient keeps the decode at least target size, e.g. 1000x800 into
                // 200x200 gives min(5, 4) = 4.
                if(opts.outWidth > width && opts.outHeight > height)
                {
                    int w = opts.outWidth / width;
                    int h = opts.outHeight / height;
                    opts.inSampleSize = w < h ? w : h;
                }
            }
            else
            {
                // At 90 or 270 degrees the source width ends up vertical, so it is measured
                // against the target height and the source height against the target width.
                if(opts.outWidth > height && opts.outHeight > width)
                {
                    int w = opts.outWidth / height;
                    int h = opts.outHeight / width;
                    opts.inSampleSize = w < h ? w : h;
                }
            }

            // 从文件里面取位图
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap temp = BitmapFactory.decodeFile(path, opts);
            if(temp != null)
            {
                // 根据图片的宽高和目标宽高得到缩放比例
                float ratio = 1.00F;
                if(rotation % 180 == 0)
                {
                    float w = 1.0f * width / temp.getWidth();
                    float h = 1.0f * height / temp.getHeight();
                    // The larger factor makes the image cover the whole target with the
                    // overflowing side cropped; a decoded 250x200 into 200x200 gives max(0.8, 1.0)
                    // = 1.0.
                    ratio = w > h ? w : h;
                }
                else
                {
                    float w = 1.0f * width / temp.getHeight();
                    float h = 1.0f * height / temp.getWidth();
                    ratio = w > h ? w : h;
                }

                // 根据缩小放大比例取新的位图
                ret = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                int x = 0;
                int y = 0;
                // Centers the unscaled bitmap in the target: 250x200 into 200x200 gives x = -25, y
                // = 0.
                x = (width - temp.getWidth()) / 2;
                y = (height - temp.getHeight()) / 2;

                // Post operations apply in order, centering first, then scaling and rotating about
                // the target center, which keeps the image centered.
                Matrix matrix = new Matrix();
                matrix.postTranslate(x, y);
                matrix.postScale(ratio, ratio, width / 2, height / 2);
                matrix.postRotate(rotation, width / 2, height / 2);
                Paint paint = null;
                Canvas canvas = new Canvas(ret);
                PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(filter);
                canvas.drawBitmap(temp, matrix, paint);
                temp.recycle();
            }

        }
        catch(Exception e)
        {
            ret = null;
        }

        return ret;
    }

}
