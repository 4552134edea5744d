package cn.garmevio.shadows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

import cn.garmevio.imagecore.ImageUtils;

/**
 * STAND-IN (Robolectric shadow) for the native library "PocoImageUtils" behind
 * imagecore.ImageUtils, which cannot be had: JPEG reading and writing done with the platform's
 * BitmapFactory and Bitmap.compress. Replaces the static block that loads the library.
 */
@Implements(ImageUtils.class)
public class ShadowImageUtils
{
	@Implementation
	protected static void __staticInitializer__()
	{
	}

	/**
	 * Decodes the JPEG at filePath, each side divided by ratio; null when it cannot be read.
	 */
	@Implementation
	public static Bitmap ReadJpg(String filePath, int ratio)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = ratio;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inMutable = true;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/**
	 * Writes bmp as a JPEG of the given quality to filePath: 0 when written, -1 otherwise.
	 */
	@Implementation
	public static int WriteJpg(Bitmap bmp, int quality, String filePath)
	{
		try(FileOutputStream out = new FileOutputStream(filePath))
		{
			return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out) ? 0 : -1;
		}
		catch(IOException e)
		{
			return -1;
		}
	}
}
