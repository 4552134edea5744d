package cn.garmevio.image;

import android.graphics.Bitmap;

/**
 * Pixel operations on whole bitmaps.
 */
public class ImageProcessor {
    /**
     * Cuts bitmap by the mask's transparency, in place: each pixel's alpha is multiplied by the
     * alpha of the mask pixel at the same place, so the picture shows only where the mask is
     * opaque. The mask must be at least as large as bitmap, and bitmap mutable.
     */
    public static void applyMask(Bitmap bitmap, Bitmap mask) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int a = (pixels[i] >>> 24) * (maskPixels[i] >>> 24) / 255;
            pixels[i] = (a << 24) | (pixels[i] & 0xffffff);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
