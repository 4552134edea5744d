/*
 * Saves and loads JPEG files through the native ImageUtils methods, checking their inputs first.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class JpegFileUtils
{
	/**
	 * Returns -1 without writing when the bitmap or path is null, the path is empty, or the path
	 * ends with a separator; otherwise it returns the result of WriteJpg.
	 */
	public static int saveJpeg(Bitmap bmp, int quality, String file_path)
	{
		int ret = -1;

		if(bmp != null && file_path != null && !file_path.equals("") && !file_path.endsWith(File.separator))
		{
			File file = new File(file_path);
			File parent = file.getParentFile();
			if (parent != null)
			{
				// Creates any missing parent folders; the result of mkdirs is ignored.
				parent.mkdirs();
			}

			Bitmap ok = null;
			//配置必须是 ARGB_8888
			Bitmap.Config cfg = Bitmap.Config.ARGB_8888;

			Bitmap.Config src_cfg = bmp.getConfig();
			if(src_cfg != cfg)
			{
				// A non-ARGB_8888 bitmap is written through a mutable copy, which is recycled
				// afterwards, so the caller's bitmap is left untouched.
				ok = bmp.copy(cfg, true);
			}
			else
			{
				ok = bmp;
			}

			ret = ImageUtils.WriteJpg(ok, quality, file_path);
			if(ok != null && ok != bmp)
			{
				ok.recycle();
			}
		}

		return ret;
	}

	public static Bitmap loadJpeg(String file_path, int ratio)
	{
		Bitmap bmp = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Only the header is decoded, to read the MIME type; anything that is not image/jpeg,
		// including unreadable files, returns null.
		BitmapFactory.decodeFile(file_path, opts);
		if(opts.outMimeType != null && !opts.outMimeType.equals(""))
		{
			if(opts.outMimeType.equals("image/jpeg"))
			{
				// A ratio below 1 is raised to 1 before the native read.
				bmp = ImageUtils.ReadJpg(file_path, ratio < 1 ? 1 : ratio);
			}
		}

		return bmp;
	}
}
