package cn.garmevio.imagecore;

import android.graphics.Bitmap;

public class ImageUtils
{
	/**
	 * Loads the native library on first use of the class; the native methods below depend on it.
	 */
	static
	{
		System.loadLibrary("PocoImageUtils");
	}

	/**
	 * Calling this triggers the static initializer, which loads the native library.
	 */
	public static void ensureLoaded()
	{

	}

	/**
	 * @param filePath
	 *            JPEG file path
	 * @param ratio
	 *            scale down ratio
	 */
	public static native Bitmap ReadJpg(String filePath, int ratio);

	/**
	 * @param bmp
	 *            Bitmap for save to JPEG file
	 * @param quality
	 *            JPEG quality
	 * @param filePath
	 *            JPEG file path
	 */
	public static native int WriteJpg(Bitmap bmp, int quality, String filePath);

}
