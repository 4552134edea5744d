/*
 * Applies photo effects to Android bitmaps. Most methods check that the input is ARGB_8888, pass
 * it to a PocoNativeFilter routine, and return that same object rather than a new one;
 * sharpenImage is the exception and returns a copy. Blend methods first bring each overlay to the
 * main bitmap's size with drawScaled, call the native routine, then recycle the overlays, so
 * callers give up those bitmaps. Gradient effects paint into scratch bitmaps with Canvas, feed
 * them to native compositing steps in a fixed order, then recycle the scratch. A null return comes
 * from the input checks.
 */
package cn.garmevio.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Only static methods and no fields, so calls share no state, but each call writes into the
 * bitmaps it is given and often recycles some of them.
 */
public class BitmapFilters {
    /**
     * The bitmap must be non-null, because getConfig is called without a check; any config other
     * than ARGB_8888 gives null and leaves the pixels untouched.
     */
    public static Bitmap cateFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.cate(bitmap);
        return bitmap;
    }

    /**
     * Null-tolerant form of the single-bitmap pattern: a null or non-ARGB_8888 input yields null
     * instead of a NullPointerException, and otherwise the same object comes back after the native
     * pass.
     */
    public static Bitmap dePurpleFilter(Bitmap bitmap) {
        Bitmap srcBitmap;
        if (bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            srcBitmap = bitmap;
            PocoNativeFilter.dePurple(srcBitmap);
        } else {
            srcBitmap = null;
        }
        return srcBitmap;
    }

    public static Bitmap moreBeauteLittleFilter(Bitmap bitmap) {
        Bitmap srcBitmap;
        if (bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            srcBitmap = bitmap;
            PocoNativeFilter.moreBeauteLittle(srcBitmap);
        } else {
            srcBitmap = null;
        }
        return srcBitmap;
    }

    public static Bitmap moreBeauteWBFilter(Bitmap bitmap) {
        Bitmap srcBitmap;
        if (bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            srcBitmap = bitmap;
            PocoNativeFilter.moreBeauteWB(srcBitmap);
        } else {
            srcBitmap = null;
        }
        return srcBitmap;
    }

    /**
     * Returns a tenth of the width, never less than 1. For example, width 35 gives 3, width 9
     * gives 0 which is raised to 1, and a null bitmap gives 1.
     */
    public static int getBlurRadius(Bitmap bitmap) {
        int result = 1;
        if (bitmap != null) {
            int r = bitmap.getWidth() / 10;
            if (r >= 1) {
                result = r;
            }
        }
        return result;
    }

    /**
     * Blurs src in place at reduced size. It shrinks src to 30% into a scratch bitmap, runs
     * fakeglass2 on that pixel array with a radius of a fifth of the scratch width, and stretches
     * the result back over src. It then paints color over all of src with Canvas.drawColor, which
     * tints it. src must be mutable for the Canvas.
     */
    public static Bitmap applyFakeGlassTinted(Bitmap src, int color) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // For a 1000x800 source the scratch is 300x240 and the native radius is (int)(300 / 5.0f)
        // = 60. A source under 4 pixels on a side truncates to 0 here, and Bitmap.createBitmap
        // rejects a zero dimension.
        int tw = (int) (srcWidth * 0.3f);
        int th = (int) (srcHeight * 0.3f);
        Bitmap blurbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        drawScaled(blurbmp, src);
        // getPixels and setPixels use tw as the stride, so the int array is one packed row per
        // scratch line, which is the layout passed to fakeglass2 along with tw and th.
        int[] blurbuf = new int[tw * th];
        blurbmp.getPixels(blurbuf, 0, tw, 0, 0, tw, th);
        PocoNativeFilter.fakeglass2(blurbuf, tw, th, (int) (tw / 5.0f));
        blurbmp.setPixels(blurbuf, 0, tw, 0, 0, tw, th);
        // Scaling the blurred scratch back up covers all of src; the tint drawn next therefore
        // lands on blurred pixels.
        drawScaled(src, blurbmp);
        Canvas cv = new Canvas(src);
        cv.drawColor(color);
        blurbmp.recycle();
        return src;
    }

    /**
     * dst is returned unchanged when either bitmap is null, alpha is 0, or the two sizes differ;
     * only equal-sized pairs reach compositefun. dst itself is returned even when it is null.
     */
    static public Bitmap compositeWithAlpha(Bitmap dst, Bitmap src, int mix, int type, int alpha) {
        if (dst != null && src != null) {
            if (alpha != 0) {
                if (dst.getWidth() == src.getWidth() && dst.getHeight() == src.getHeight()) {
                    PocoNativeFilter.compositefun(dst, src, mix, type, alpha);
                }
            }
        }
        return dst;
    }

    /**
     * Runs trudirect on bitmap, then composites bitmap1 with CODE_45 and bitmap2 with CODE_33,
     * both at full 255 weight over the whole image. All three inputs must be non-null ARGB_8888,
     * otherwise null is returned before anything is recycled. After a successful call bitmap1 and
     * bitmap2 are always recycled, including any resized copies.
     */
    public static Bitmap applyTriComposite(Bitmap bitmap, Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != bitmap.getConfig()) {
            return null;
        }
        if (bitmap1 == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != bitmap1.getConfig()) {
            return null;
        }
        if (bitmap2 == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != bitmap2.getConfig()) {
            return null;
        }
        PocoNativeFilter.trudirect(bitmap);
        // One rect covering the full bitmap serves as both source and destination area, so each
        // overlay maps pixel for pixel onto bitmap.
        Rect bitMapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();
        if (tw == bitmap1.getWidth() && th == bitmap1.getHeight()) {
            PocoNativeFilter.compositeImageChannelRect(bitmap, bitmap1, bitMapRect, bitMapRect, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_45, 255);
            bitmap1.recycle();
        } else {
            // A differently sized overlay is stretched to bitmap's size in a new scratch bitmap.
            // The original is recycled at once, and the scratch is recycled after compositing, so
            // no reference to either survives.
            Bitmap canbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap1);
            bitmap1.recycle();
            bitmap1 = canbmp;
            PocoNativeFilter.compositeImageChannelRect(bitmap, bitmap1, bitMapRect, bitMapRect, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_45, 255);
            bitmap1.recycle();
        }
        if (tw == bitmap2.getWidth() && th == bitmap2.getHeight()) {
            PocoNativeFilter.compositeImageChannelRect(bitmap, bitmap2, bitMapRect, bitMapRect, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_33, 255);
            bitmap2.recycle();
        } else {
            Bitmap canbmp2 = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp2, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp2;
            PocoNativeFilter.compositeImageChannelRect(bitmap, bitmap2, bitMapRect, bitMapRect, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_33, 255);
            bitmap2.recycle();
        }

        return bitmap;
    }

    /**
     * Stretches bitmap to fill canvasBmp completely, scaling each axis on its own, so the aspect
     * ratio is not kept. Drawing is done over whatever canvasBmp already holds, and canvasBmp must
     * be mutable for Canvas. A null bitmap leaves canvasBmp untouched.
     */
    public static void drawScaled(Bitmap canvasBmp, Bitmap bitmap) {
        if (bitmap != null) {
            int cw = canvasBmp.getWidth();
            int ch = canvasBmp.getHeight();
            Canvas cv = new Canvas(canvasBmp);
            // The draw filter clears no paint flags and adds anti-aliasing and bitmap filtering to
            // every draw on this canvas, which smooths the resampling.
            cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Matrix m1 = new Matrix();
            // Scale factors are target over source per axis. A 1000x800 source drawn into a
            // 300x240 canvas gives 0.3 and 0.3; into 300x300 it gives 0.3 and 0.375, which
            // stretches it vertically.
            m1.postScale(((float) cw) / bitmap.getWidth(), ((float) ch) / bitmap.getHeight());
            Paint pt1 = new Paint();
            pt1.setAntiAlias(true);
            cv.drawBitmap(bitmap, m1, pt1);
        }
    }

    /**
     * bitmap must be non-null; a non-ARGB_8888 config returns null without running the native
     * filter.
     */
    public static Bitmap xProIIFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.xProIIFilter(bitmap);
        return bitmap;
    }

    /**
     * Runs fakeglass only for a non-null bitmap and a color greater than 0, with the fixed third
     * argument 180. An int with its top bit set is negative, so any ARGB color with alpha 0x80 or
     * above leaves the bitmap unchanged. The bitmap is returned in every case.
     */
    public static Bitmap fakeGlassFilter(Bitmap bitmap, int color) {
        if (bitmap != null && color > 0) {
            PocoNativeFilter.fakeglass(bitmap, color, 180);
        }
        return bitmap;
    }

    /**
     * bitmap must be non-null and ARGB_8888, and bitmap2 must be non-null, since its size is read
     * without a check. bitmap2 is recycled on both paths after f1977, so the caller must not use
     * it again.
     */
    public static Bitmap apply1977Blend(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();
        if (tw != bitmap2.getWidth() || th != bitmap2.getHeight()) {
            Bitmap canbmp3 = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp3, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp3;
            PocoNativeFilter.f1977(bitmap, bitmap2);
            bitmap2.recycle();
        } else {
            PocoNativeFilter.f1977(bitmap, bitmap2);
            bitmap2.recycle();
        }
        return bitmap;
    }

    /**
     * Splits dstbmp with the native split, overlays a diagonal light-to-dark gradient with CODE_1,
     * raises contrast by 10, then composites srcbmp1 with CODE_9 and srcbmp2 with CODE_45. All
     * three inputs must be non-null ARGB_8888 or null is returned before any change. srcbmp1,
     * srcbmp2 and the scratch bitmap are recycled by the end.
     */
    public static Bitmap applySplitGradient(Bitmap dstbmp, Bitmap srcbmp1, Bitmap srcbmp2) {
        if (dstbmp == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != dstbmp.getConfig()) {
            return null;
        }
        if (srcbmp1 == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != srcbmp1.getConfig()) {
            return null;
        }
        if (srcbmp2 == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != srcbmp2.getConfig()) {
            return null;
        }
        int cw = dstbmp.getWidth();
        int ch = dstbmp.getHeight();

        PocoNativeFilter.split(dstbmp);

        // canvasBmp is one scratch bitmap reused in three roles: first for the gradient, then for
        // the resized srcbmp1, then for the resized srcbmp2.
        Bitmap canvasBmp = Bitmap.createBitmap(dstbmp.getWidth(), dstbmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(canvasBmp);
        canvas1.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int[] linearGradientColors = new int[]{0x5affffff, 0xffffff, 0x5a000000};
        float[] linearGradientPostions = new float[]{0f, 0.5f, 1f};
        // The gradient axis runs corner to corner, from (0,0) to (width, height). Every pixel of
        // the rectangle projects between those ends, so the REPEAT tile mode never comes into play
        // here.
        LinearGradient linearGradient = new LinearGradient(0, 0, dstbmp.getWidth(), dstbmp.getHeight(), linearGradientColors, linearGradientPostions, Shader.TileMode.REPEAT);
        Paint paint = new Paint();
        paint.setShader(linearGradient);
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, (int) dstbmp.getWidth(), (int) dstbmp.getHeight());//图片绘制区域框架
        canvas1.drawRect(rect, paint);

        PocoNativeFilter.compositeImageChannel(dstbmp, canvasBmp, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_1, 255);
        PocoNativeFilter.changeContrast(dstbmp, 10);

        Rect src = new Rect(0, 0, cw, ch);
        Rect dst = new Rect(0, 0, cw, ch);
        if (cw != srcbmp1.getWidth() || ch != srcbmp1.getHeight()) {
            // The scratch still holds the gradient, and drawScaled draws over existing content.
            // Clearing it to transparent first stops translucent srcbmp1 pixels from mixing with
            // leftover gradient.
            canvasBmp.eraseColor(0);
            drawScaled(canvasBmp, srcbmp1);
            srcbmp1.recycle();
            PocoNativeFilter.compositeImageChannelRect(dstbmp, canvasBmp, src, dst, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_9, 255);
        } else {
            PocoNativeFilter.compositeImageChannelRect(dstbmp, srcbmp1, src, dst, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_9, 255);
            srcbmp1.recycle();
        }

        if (cw != srcbmp2.getWidth() || ch != srcbmp2.getHeight()) {
            // The scratch is cleared again so the resized srcbmp2 is not mixed with the srcbmp1
            // image left from the previous step.
            canvasBmp.eraseColor(0);
            drawScaled(canvasBmp, srcbmp2);
            srcbmp2.recycle();
            PocoNativeFilter.compositeImageChannelRect(dstbmp, canvasBmp, src, dst, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_45, 255);
            canvasBmp.recycle();
        } else {
            PocoNativeFilter.compositeImageChannelRect(dstbmp, srcbmp2, src, dst, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_45, 255);
            srcbmp2.recycle();
            canvasBmp.recycle();
        }
        return dstbmp;
    }

    /**
     * bitmap must be non-null; only ARGB_8888 bitmaps reach LomoFi.
     */
    public static Bitmap lomoFiFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.LomoFi(bitmap);
        return bitmap;
    }

    /**
     * Strength is clamped to 0..100 and then mapped to 0..70 with truncation: 50 gives 35, 150
     * becomes 100 and gives 70, and 1 gives (int)0.7 = 0, which skips sharpening. The result is
     * always a new mutable ARGB_8888 copy, and the original is passed to the native call as a
     * second argument alongside it.
     */
    public static Bitmap sharpenImage(Bitmap bitmap, int progress) {
        if (progress < 0) progress = 0;
        else if (progress > 100) progress = 100;
        progress = (int) (70 * progress / 100.0);

        Bitmap dst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (progress != 0) {
            PocoNativeFilter.sharpenImageFast(dst, bitmap, progress);
        }
        return dst;
    }

    /**
     * Same ownership rule as the other two-bitmap blends: bitmap2 is recycled whether or not it
     * needed resizing, and bitmap is modified and returned.
     */
    public static Bitmap cerbbeanNoonBlend(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();

        if (tw == bitmap2.getWidth() && th == bitmap2.getHeight()) {
            PocoNativeFilter.cerbbeanNoon(bitmap, bitmap2);
            bitmap2.recycle();
        } else {
            Bitmap canbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp;
            PocoNativeFilter.cerbbeanNoon(bitmap, bitmap2);
            bitmap2.recycle();
        }
        return bitmap;
    }

    /**
     * bitmap must be non-null ARGB_8888; bitmap2 and bitmap3 are checked only for size. If either
     * one differs from bitmap, both are stretched into new scratch bitmaps, even one whose size
     * already matched, and both originals are recycled.
     */
    public static Bitmap simpleElegantBlend(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3) {
        Bitmap dstbmp = null;
        if (Bitmap.Config.ARGB_8888 != bitmap.getConfig()) return dstbmp;
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();

        if (tw == bitmap2.getWidth() && th == bitmap2.getHeight() && tw == bitmap3.getWidth() && th == bitmap3.getHeight()) {
            PocoNativeFilter.simpleElegant(bitmap, bitmap2, bitmap3);
            bitmap2.recycle();
            bitmap3.recycle();
        } else {
            Bitmap canbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp;
            // canbmp is reassigned to a second scratch bitmap; the first one now lives on as
            // bitmap2 and is recycled after simpleElegant.
            canbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap3);
            bitmap3.recycle();
            bitmap3 = canbmp;
            PocoNativeFilter.simpleElegant(bitmap, bitmap2, bitmap3);
            bitmap2.recycle();
            bitmap3.recycle();
        }
        return bitmap;
    }

    /**
     * Single-pass native effect; bitmap must be non-null and is changed and returned only when it
     * is ARGB_8888.
     */
    public static Bitmap studioFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.studio(bitmap);
        return bitmap;
    }

    /**
     * Resizes bitmap2 to bitmap's dimensions when they differ, runs colorFeverGray, and recycles
     * bitmap2 on both paths.
     */
    public static Bitmap colorFeverGrayBlend(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        if (bitmap.getWidth() != bitmap2.getWidth() || bitmap.getHeight() != bitmap2.getHeight()) {
            Bitmap canbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp;
            PocoNativeFilter.colorFeverGray(bitmap, bitmap2);
            bitmap2.recycle();
        } else {
            PocoNativeFilter.colorFeverGray(bitmap, bitmap2);
            bitmap2.recycle();
        }
        return bitmap;
    }

    /**
     * Same three-bitmap flow as simpleElegantBlend, but it calls pinkWorld. A size mismatch in
     * either overlay causes both to be rescaled, and both end up recycled.
     */
    public static Bitmap pinkWorldBlend(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3) {
        Bitmap dstbmp = null;
        if (Bitmap.Config.ARGB_8888 != bitmap.getConfig()) return dstbmp;
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();
        if (tw == bitmap2.getWidth() && th == bitmap2.getHeight() && tw == bitmap3.getWidth() && th == bitmap3.getHeight()) {
            PocoNativeFilter.pinkWorld(bitmap, bitmap2, bitmap3);
            bitmap2.recycle();
            bitmap3.recycle();
        } else {
            Bitmap canbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp;
            canbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap3);
            bitmap3.recycle();
            bitmap3 = canbmp;
            PocoNativeFilter.pinkWorld(bitmap, bitmap2, bitmap3);
            bitmap2.recycle();
            bitmap3.recycle();
        }
        return bitmap;
    }

    /**
     * Changes bitmap in place with polaroidGreen; bitmap must be non-null, and a config other than
     * ARGB_8888 returns null.
     */
    public static Bitmap polaroidGreenFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.polaroidGreen(bitmap);
        return bitmap;
    }

    /**
     * The size test compares widths and heights in mixed order, but it still means that any
     * difference in either dimension triggers a rescale of bitmap2 before colorFeverGreen.
     */
    public static Bitmap colorFeverGreenBlend(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        if (bitmap.getWidth() != bitmap2.getWidth() || bitmap2.getHeight() != bitmap.getHeight()) {
            Bitmap canbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp;
            PocoNativeFilter.colorFeverGreen(bitmap, bitmap2);
            bitmap2.recycle();
        } else {
            PocoNativeFilter.colorFeverGreen(bitmap, bitmap2);
            bitmap2.recycle();
        }
        return bitmap;
    }

    public static Bitmap polaroidYellowFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.polaroidYellow(bitmap);
        return bitmap;
    }

    /**
     * Before colorFeverRed2 runs, bitmap2 is drawn over bitmap at full alpha with default
     * source-over blending. The native call therefore sees bitmap already covered by bitmap2
     * wherever bitmap2 is opaque, and bitmap must be mutable for the Canvas.
     */
    public static Bitmap colorFeverRedBlend(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        if (bitmap.getWidth() != bitmap2.getWidth() || bitmap.getHeight() != bitmap2.getHeight()) {
            Bitmap canbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp;
            Canvas cv = new Canvas(bitmap);
            Paint pt = new Paint();
            pt.setAntiAlias(true);
            pt.setAlpha(255);
            cv.drawBitmap(bitmap2, 0, 0, pt);
            PocoNativeFilter.colorFeverRed2(bitmap, bitmap2);
            bitmap2.recycle();
        } else {
            Canvas cv = new Canvas(bitmap);
            Paint pt = new Paint();
            pt.setAntiAlias(true);
            pt.setAlpha(255);
            cv.drawBitmap(bitmap2, 0, 0, pt);
            PocoNativeFilter.colorFeverRed2(bitmap, bitmap2);
            bitmap2.recycle();
        }
        return bitmap;
    }

    /**
     * Calls sketch with the fixed second argument 2 on an ARGB_8888 bitmap; bitmap must be
     * non-null.
     */
    public static Bitmap sketchFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.sketch(bitmap, 2);
        return bitmap;
    }

    /**
     * bitmap2 is resized only when its dimensions differ from bitmap's; in both branches it is
     * recycled after Vivo.
     */
    public static Bitmap vivoBlend(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();
        if (tw == bitmap2.getWidth() && th == bitmap2.getHeight()) {
            PocoNativeFilter.Vivo(bitmap, bitmap2);
            bitmap2.recycle();
        } else {
            Bitmap canbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp;
            PocoNativeFilter.Vivo(bitmap, bitmap2);
            bitmap2.recycle();
        }
        return bitmap;
    }

    /**
     * Non-null bitmap required; only ARGB_8888 reaches foodColor.
     */
    public static Bitmap foodColorFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.foodColor(bitmap);
        return bitmap;
    }

    /**
     * srcbmp1 is the image that is changed and returned. srcbmp2 is the overlay, which is resized
     * if needed and always recycled. Both must be non-null ARGB_8888, or null comes back with
     * nothing changed.
     */
    public static Bitmap darkGreenBlend(Bitmap srcbmp1, Bitmap srcbmp2) {
        if (srcbmp1 == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != srcbmp1.getConfig()) {
            return null;
        }
        if (srcbmp2 == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != srcbmp2.getConfig()) {
            return null;
        }
        int cw = srcbmp1.getWidth();
        int ch = srcbmp1.getHeight();
        if (cw != srcbmp2.getWidth() || ch != srcbmp2.getHeight()) {
            Bitmap bmp = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
            drawScaled(bmp, srcbmp2);
            srcbmp2.recycle();
            srcbmp2 = bmp;
            PocoNativeFilter.darkGreen(srcbmp1, srcbmp2);
            srcbmp2.recycle();
        } else {
            PocoNativeFilter.darkGreen(srcbmp1, srcbmp2);
            srcbmp2.recycle();
        }
        return srcbmp1;
    }

    /**
     * Builds a fixed 640x640 radial gradient, stretches it onto a scratch bitmap the size of the
     * input, and passes both to HDRDarkenBlue. Unlike the other filters there is no config check,
     * so bitmap must be non-null and is sent to the native call as it is.
     */
    public static Bitmap hdrDarkenBlue(Bitmap bitmap) {
        Bitmap dest = null;
        int cw = bitmap.getWidth();
        int ch = bitmap.getHeight();
        dest = GradientFactory.createRadialGradientBitmap(640, 640, 0xffffffff, 0xffffffff, 0xffdcdcdc, 0xff161616, 0.0f, 0.65f, 0.75f, 1.0f);

        Bitmap canvasbmp = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(canvasbmp);
        Matrix m1 = new Matrix();
        // Scaling maps the 640x640 gradient onto the photo; for 1280x960 the factors are 2.0 and
        // 1.5, so the circle becomes an ellipse. This canvas has no draw filter, so only the
        // paint's anti-aliasing applies.
        m1.postScale(((float) cw) / dest.getWidth(), ((float) ch) / dest.getHeight());
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        cv.drawBitmap(dest, m1, pt);
        PocoNativeFilter.HDRDarkenBlue(bitmap, canvasbmp);
        canvasbmp.recycle();
        return bitmap;
    }

    /**
     * The two-bitmap blend pattern with pureWhite; bitmap2 must be non-null and is recycled on
     * both paths.
     */
    public static Bitmap pureWhiteBlend(Bitmap bitmap, Bitmap bitmap2) {
        if (Bitmap.Config.ARGB_8888 != bitmap.getConfig()) return null;
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();
        if (tw == bitmap2.getWidth() && th == bitmap2.getHeight()) {
            PocoNativeFilter.pureWhite(bitmap, bitmap2);
            bitmap2.recycle();
        } else {
            Bitmap canbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, bitmap2);
            bitmap2.recycle();
            bitmap2 = canbmp;
            PocoNativeFilter.pureWhite(bitmap, bitmap2);
            bitmap2.recycle();
        }
        return bitmap;
    }

    /**
     * A gradient bitmap matching the input size is built by GradientFactory and passed with bitmap
     * to magickPurple; bitmap must be non-null ARGB_8888.
     */
    public static Bitmap magickPurpleFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;

        Bitmap bmp = GradientFactory.createLinearGradientBitmap(bitmap.getWidth(), bitmap.getHeight());
        PocoNativeFilter.magickPurple(bitmap, bmp);
        return bitmap;
    }

    /**
     * dstbmp must be non-null ARGB_8888. srcbmp1 is checked for null but not for config, so its
     * format goes to pro as given, after resizing when the sizes differ. It is recycled
     * afterwards.
     */
    public static Bitmap proBlend(Bitmap dstbmp, Bitmap srcbmp1) {

        if (dstbmp == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != dstbmp.getConfig()) {
            return null;
        }
        if (srcbmp1 == null) {
            return null;
        }
        int tw = dstbmp.getWidth();
        int th = dstbmp.getHeight();
        if (tw == srcbmp1.getWidth() && th == srcbmp1.getHeight()) {
            PocoNativeFilter.pro(dstbmp, srcbmp1);
            srcbmp1.recycle();
        } else {
            Bitmap canbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            drawScaled(canbmp, srcbmp1);
            srcbmp1.recycle();
            srcbmp1 = canbmp;
            PocoNativeFilter.pro(dstbmp, srcbmp1);
            srcbmp1.recycle();
        }
        return dstbmp;
    }

    /**
     * bitmap must be non-null; non-ARGB_8888 input yields null.
     */
    public static Bitmap hdrRedFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.HDRRed(bitmap);
        return bitmap;
    }

    /**
     * dstbmp is checked for null and config, while srcbmp is used without a null check. It is
     * resized when needed and recycled after lomo2 on both paths.
     */
    public static Bitmap lomo2Blend(Bitmap dstbmp, Bitmap srcbmp) {
        if (dstbmp == null) {
            return null;
        }
        if (Bitmap.Config.ARGB_8888 != dstbmp.getConfig()) {
            return null;
        }
        int cw = dstbmp.getWidth();
        int ch = dstbmp.getHeight();
        if (cw != srcbmp.getWidth() || ch != srcbmp.getHeight()) {
            Bitmap bmp = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
            drawScaled(bmp, srcbmp);
            srcbmp.recycle();
            srcbmp = bmp;

            PocoNativeFilter.lomo2(dstbmp, srcbmp);
            srcbmp.recycle();
        } else {
            PocoNativeFilter.lomo2(dstbmp, srcbmp);
            srcbmp.recycle();
        }
        return dstbmp;
    }

    /**
     * Single native pass; a non-null ARGB_8888 bitmap is changed in place and returned.
     */
    public static Bitmap toasterFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.toaster(bitmap);
        return bitmap;
    }

    /**
     * Checks only for null inputs and not config or size; both bitmaps go to ShapeMatting as
     * given, and maskBmp is not recycled here.
     */
    public static Bitmap shapeMatting(Bitmap dstBmp, Bitmap maskBmp) {
        if (dstBmp == null) return null;
        if (maskBmp == null) return null;

        PocoNativeFilter.ShapeMatting(dstBmp, maskBmp);
        return dstBmp;
    }

    /**
     * Non-null ARGB_8888 bitmap required for brannan.
     */
    public static Bitmap brannanFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.brannan(bitmap);
        return bitmap;
    }

    /**
     * Same contract as brannanFilter, but it calls brannan2.
     */
    public static Bitmap brannan2Filter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.brannan2(bitmap);
        return bitmap;
    }

    /**
     * Non-null bitmap required; only ARGB_8888 reaches yellowSummer.
     */
    public static Bitmap yellowSummerFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.yellowSummer(bitmap);
        return bitmap;
    }

    /**
     * Non-null bitmap required; only ARGB_8888 reaches Scratches.
     */
    public static Bitmap scratchesFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.Scratches(bitmap);
        return bitmap;
    }

    /**
     * Non-null bitmap required; only ARGB_8888 reaches nash.
     */
    public static Bitmap nashFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.nash(bitmap);
        return bitmap;
    }

    /**
     * Non-null bitmap required; only ARGB_8888 reaches vale.
     */
    public static Bitmap valeFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.vale(bitmap);
        return bitmap;
    }

    /**
     * Null-checked variant: a null bitmap returns null instead of throwing.
     */
    public static Bitmap waldenFilter(Bitmap bitmap) {
        if ((bitmap == null) || (Bitmap.Config.ARGB_8888 != bitmap.getConfig())) {
            return null;
        }
        PocoNativeFilter.walden(bitmap);
        return bitmap;
    }

    /**
     * Null-checked like waldenFilter; only non-null ARGB_8888 input reaches amaro.
     */
    public static Bitmap amaroFilter(Bitmap bitmap) {
        if ((bitmap == null) || (Bitmap.Config.ARGB_8888 != bitmap.getConfig())) {
            return null;
        }
        PocoNativeFilter.amaro(bitmap);
        return bitmap;
    }

    /**
     * Four passes in order: native gradientBlue, then a dark gradient rising from the bottom with
     * CODE_41 at 255, a light slanted gradient with CODE_8 at weight 89, and a second slanted
     * gradient with CODE_46 at 255. One scratch bitmap serves all three gradients, is cleared
     * between them, and is recycled at the end. dstBmp must be non-null.
     */
    public static Bitmap applyGradientBlue(Bitmap dstBmp) {
        if (Bitmap.Config.ARGB_8888 != dstBmp.getConfig()) return null;
        PocoNativeFilter.gradientBlue(dstBmp);
        int cw = dstBmp.getWidth();
        int ch = dstBmp.getHeight();

        int gradH = ch;

        Bitmap canvasBmp = Bitmap.createBitmap(dstBmp.getWidth(), dstBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(canvasBmp);
        canvas1.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int[] linearGradientColors = new int[]{0xcc000000, 0, 0};
        float[] linearGradientPostions = new float[]{0f, 0.45f, 1f};
        // This gradient runs straight up the horizontal centre line, from y = height to y = 0. The
        // rectangle spans exactly that range, so REPEAT never takes effect; the first stop sits at
        // the bottom edge.
        LinearGradient linearGradient = new LinearGradient(cw / 2, ch, cw / 2, 0, linearGradientColors, linearGradientPostions, Shader.TileMode.REPEAT);
        Paint paint = new Paint();
        paint.setShader(linearGradient);
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, (int) dstBmp.getWidth(), (int) dstBmp.getHeight());//图片绘制区域框架
        canvas1.drawRect(rect, paint);
        PocoNativeFilter.compositeImageChannel(dstBmp, canvasBmp, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_41, 255);

        // Clearing before each redraw matters: the next gradient has translucent stops, and
        // leftover pixels would otherwise show through it.
        canvasBmp.eraseColor(0);
        Canvas canvas2 = new Canvas(canvasBmp);
        canvas2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        linearGradientColors = new int[]{0xffd8faff, 0xe6ace6f1, 0x6bffffff, 0xffffff};
        linearGradientPostions = new float[]{0f, 0.1f, 0.58f, 1f};
        // The axis runs from (0,0) to (0.18·height, height), a near-vertical slant whose tilt
        // depends only on height; for height 1000 the end point is (180, 1000). CLAMP holds the
        // end colors beyond that span.
        linearGradient = new LinearGradient(0, 0, (int) (gradH * 0.18), gradH, linearGradientColors, linearGradientPostions, Shader.TileMode.CLAMP);
        // reset clears the previous shader and flags, so the paint carries nothing from the last
        // pass except what is set again here.
        paint.reset();
        paint.setShader(linearGradient);
        paint.setAntiAlias(true);
        canvas2.drawRect(rect, paint);
        PocoNativeFilter.compositeImageChannel(dstBmp, canvasBmp, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_8, 89);

        canvasBmp.eraseColor(0);
        Canvas canvas3 = new Canvas(canvasBmp);
        canvas3.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        linearGradientColors = new int[]{0xff7ccaff, 0xff57bbff, 0xffffffff, 0xffffffff};
        linearGradientPostions = new float[]{0f, 0.28f, 0.65f, 1f};
        linearGradient = new LinearGradient(0, 0, (int) (gradH * 0.18), gradH, linearGradientColors, linearGradientPostions, Shader.TileMode.CLAMP);
        paint.reset();
        paint.setShader(linearGradient);
        paint.setAntiAlias(true);
        canvas3.drawRect(rect, paint);
        PocoNativeFilter.compositeImageChannel(dstBmp, canvasBmp, ImageFlags.FLAG_MASK_ALL, ImageModes.CODE_46, 255);

        canvasBmp.recycle();

        return dstBmp;
    }

    /**
     * Non-null bitmap required; only ARGB_8888 reaches wbFilm.
     */
    public static Bitmap wbFilmFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.wbFilm(bitmap);
        return bitmap;
    }

    /**
     * Paints a radial gradient centred on the image into a scratch bitmap and passes it with
     * dstBmp to xiyang. dstBmp must be non-null; non-ARGB_8888 input returns null.
     */
    public static Bitmap applyXiyangVignette(Bitmap dstBmp) {
        if (dstBmp.getConfig() != Bitmap.Config.ARGB_8888)
            return null;

        int tw = dstBmp.getWidth();
        int th = dstBmp.getHeight();

        int vw = tw;
        int vh = th;
        int cx = vw / 2;
        int cy = vh / 2;
        // The radius is the distance from the centre to a corner, using halved sizes: 400x300
        // gives sqrt(200² + 150²) = 250. With integer halving, odd sizes round down, so a 401-wide
        // image still uses 200.
        int r = (int) Math.sqrt((tw / 2) * (tw / 2) + (th / 2) * (th / 2));

        Bitmap canvasbmp = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(canvasbmp);
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int[] radialgradientcolors = new int[]{0xffffff, 0xbf3c311b};
        float[] radialgradientpostions = new float[]{0f, 1f};
        RadialGradient radialgradient = new RadialGradient(cx, cy, r, radialgradientcolors, radialgradientpostions, Shader.TileMode.CLAMP);
        Paint pt = new Paint();
        pt.setShader(radialgradient);
        pt.setAntiAlias(true);
        // The circle reaches each corner, so with this radius it covers the whole scratch bitmap
        // apart from anti-aliased edges.
        cv.drawCircle(cx, cy, r, pt);
        PocoNativeFilter.xiyang(dstBmp, canvasbmp);
        canvasbmp.recycle();

        return dstBmp;
    }

    /**
     * Draws a three-stop gradient from the bottom-left corner (0, height) to the top-right (width,
     * 0) into a scratch bitmap, passes it to lightengreen, then recycles the scratch. Null or
     * non-ARGB_8888 input returns null.
     */
    public static Bitmap lightenGreenGradient(Bitmap bitmap) {
        Bitmap dest = null;
        if ((bitmap == null) || (Bitmap.Config.ARGB_8888 != bitmap.getConfig())) {
            return dest;
        }
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();

        Bitmap canvasbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(canvasbmp);
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int[] linearGradientColors = new int[]{0xff00061a, 0xa7e9ff, 0xff000930};
        float[] linearGradientPostions = new float[]{0f, 0.5f, 1f};
        LinearGradient linearGradient = new LinearGradient(0, th, tw, 0, linearGradientColors, linearGradientPostions, Shader.TileMode.CLAMP);
        Paint pt = new Paint();
        pt.setShader(linearGradient);
        pt.setAntiAlias(true);
        Rect rect = new Rect(0, 0, tw, th);
        cv.drawRect(rect, pt);
        PocoNativeFilter.lightengreen(bitmap, canvasbmp);
        canvasbmp.recycle();

        return bitmap;
    }

    /**
     * The gradient runs left to right along the middle row, so each column gets one color. The
     * scratch bitmap matches the input size and is recycled after lightengreen2.
     */
    public static Bitmap lightenGreen2Gradient(Bitmap bitmap) {
        Bitmap dest = null;
        if ((bitmap == null) || (Bitmap.Config.ARGB_8888 != bitmap.getConfig())) {
            return dest;
        }
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();

        Bitmap bmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bmp);
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int[] linearGradientColors = new int[]{0x4093b5bf, 0x40fff3ef, 0x45fcf6f4, 0x456cc4e5};
        float[] linearGradientPostions = new float[]{0f, 0.11f, 0.57f, 1f};
        LinearGradient linearGradient = new LinearGradient(0, th / 2, tw, th / 2, linearGradientColors, linearGradientPostions, Shader.TileMode.CLAMP);
        Paint pt = new Paint();
        pt.setShader(linearGradient);
        pt.setAntiAlias(true);
        Rect rect = new Rect(0, 0, tw, th);
        cv.drawRect(rect, pt);
        PocoNativeFilter.lightengreen2(bitmap, bmp);
        bmp.recycle();

        return bitmap;
    }

    /**
     * Builds two full-size gradient bitmaps and passes both with bitmap to simpleElegant3, then
     * recycles both. Null or non-ARGB_8888 input returns null before anything is allocated.
     */
    public static Bitmap simpleElegant3Gradient(Bitmap bitmap) {
        Bitmap dest = null;
        if ((bitmap == null) || (Bitmap.Config.ARGB_8888 != bitmap.getConfig())) {
            return dest;
        }
        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();

        Bitmap canvasbmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(canvasbmp);
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int[] linearGradientColors = new int[]{0xff579d98, 0xff213c3a};
        float[] linearGradientPostions = new float[]{0f, 1f};
        LinearGradient linearGradient = new LinearGradient(0, 0, tw, th, linearGradientColors, linearGradientPostions, Shader.TileMode.CLAMP);
        Paint pt = new Paint();
        pt.setShader(linearGradient);
        pt.setAntiAlias(true);
        Rect rect = new Rect(0, 0, tw, th);
        cv.drawRect(rect, pt);

        Bitmap canvasbmp2 = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        Canvas cv2 = new Canvas(canvasbmp2);
        cv2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int[] linearGradientColors2 = new int[]{0xfffdfdfd, 0xff000000};
        float[] linearGradientPostions2 = new float[]{0f, 1f};
        // The end point uses the height as x and the width as y, so the axis follows the true
        // diagonal only when the bitmap is square; for 400x300 it ends at (300, 400).
        LinearGradient linearGradient2 = new LinearGradient(0, 0, th, tw, linearGradientColors2, linearGradientPostions2, Shader.TileMode.CLAMP);
        Paint pt2 = new Paint();
        pt2.setShader(linearGradient2);
        pt2.setAntiAlias(true);
        // Both gradients fill the same full rectangle built for the first canvas; this works
        // because the two scratch bitmaps have the same size.
        cv2.drawRect(rect, pt2);

        PocoNativeFilter.simpleElegant3(bitmap, canvasbmp, canvasbmp2);
        canvasbmp.recycle();
        canvasbmp2.recycle();

        return bitmap;
    }


    /**
     * Non-null bitmap required; only ARGB_8888 reaches country.
     */
    public static Bitmap countryFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.country(bitmap);
        return bitmap;
    }


    /**
     * Non-null bitmap required; only ARGB_8888 reaches portraitHDR, and the same object is
     * returned.
     */
    public static Bitmap portraitHdrFilter(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        PocoNativeFilter.portraitHDR(bitmap);
        return bitmap;
    }
}
