package cn.garmevio.utils;

import android.graphics.Bitmap;

/**
 * Pixel helpers (done in Java: there is no native library behind them).
 */
public class JniUtils
{
	/**
	 * Cuts dst in place by the alpha of mask, which has dst's size: each pixel's alpha is
	 * multiplied by the mask's alpha at the same place.
	 */
	public static void getMaskedBitmap(Bitmap dst, Bitmap mask)
	{
		int width = dst.getWidth();
		int height = dst.getHeight();
		int[] pixels = new int[width * height];
		int[] maskPixels = new int[width * height];
		dst.getPixels(pixels, 0, width, 0, 0, width, height);
		mask.getPixels(maskPixels, 0, width, 0, 0, width, height);
		for(int i = 0; i < pixels.length; i++)
		{
			int alpha = (pixels[i] >>> 24) * (maskPixels[i] >>> 24) / 255;
			pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
		}
		dst.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
