package cn.garmevio.applist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.utils.ScreenUtils;

/**
 * The pictures on the device, read from the media store, and their thumbnails, kept as small
 * JPEG files in the app's cache folder.
 */
public class EffectManager
{
	/**
	 * Shortest side of a thumbnail, in pixels.
	 */
	private static final int THUMB_SIZE = 200;

	/**
	 * The list the last load returned, so that callers find the very objects the chooser showed.
	 */
	private static ArrayList<EffectInfo> effects = null;

	/**
	 * Reads every picture, newest first. Null when the media store cannot be read.
	 */
	public static ArrayList<EffectInfo> loadEffects(Context context)
	{
		String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.ORIENTATION};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if(cursor == null) return null;
		ArrayList<EffectInfo> list = new ArrayList<EffectInfo>();
		while(cursor.moveToNext())
		{
			EffectInfo info = new EffectInfo();
			info.path = cursor.getString(0);
			info.name = cursor.getString(1);
			info.order = cursor.getLong(2);
			info.weight = cursor.getInt(3);
			if(info.path != null) list.add(info);
		}
		cursor.close();
		effects = list;
		return list;
	}

	/**
	 * The list of the last load, or a new load when there was none.
	 */
	public static ArrayList<EffectInfo> getEffects(Context context)
	{
		return effects != null ? effects : loadEffects(context);
	}

	/**
	 * Groups the pictures by folder name (AppInfo), in the order the folders' newest pictures come.
	 * Null when the pictures cannot be read.
	 */
	public static ArrayList loadApps(Context context)
	{
		ArrayList<EffectInfo> list = loadEffects(context);
		if(list == null) return null;
		ArrayList apps = new ArrayList();
		HashMap<String, AppInfo> folders = new HashMap<String, AppInfo>();
		for(int i = 0; i < list.size(); i++)
		{
			EffectInfo info = list.get(i);
			String folder = new File(info.path).getParentFile().getName();
			AppInfo app = folders.get(folder);
			if(app == null)
			{
				app = new AppInfo();
				app.label = folder;
				folders.put(folder, app);
				apps.add(app);
			}
			app.items.add(info);
		}
		return apps;
	}

	/**
	 * The picture's thumbnail, made first when it has none. Null when the picture can't be decoded.
	 */
	public static Bitmap decodeThumb(Context context, EffectInfo info)
	{
		if(info.thumbnail == null || !new File(info.thumbnail).exists())
		{
			preload(context, info);
		}
		if(info.thumbnail == null) return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(info.thumbnail, opts);
	}

	/**
	 * Makes the picture's thumbnail file (upright, shortest side THUMB_SIZE) and sets
	 * info.thumbnail to it. A picture that can't be decoded keeps a null thumbnail.
	 */
	public static void preload(Context context, EffectInfo info)
	{
		if(info.path == null) return;
		File file = new File(context.getCacheDir(), "thumbs/" + ScreenUtils.md5(info.path) + ".jpg");
		if(!file.exists())
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(info.path, opts);
			if(opts.outWidth <= 0 || opts.outHeight <= 0) return;
			int sample = 1;
			while(Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMB_SIZE) sample *= 2;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap bmp = BitmapFactory.decodeFile(info.path, opts);
			if(bmp == null) return;
			float scale = Math.min(1.f, (float)THUMB_SIZE / Math.min(bmp.getWidth(), bmp.getHeight()));
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postRotate(info.weight);
			Bitmap thumb = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			file.getParentFile().mkdirs();
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(file);
				thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.close();
			}
			catch(Exception e)
			{
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(Exception ignored)
					{
					}
				}
				file.delete();
				return;
			}
		}
		info.thumbnail = file.getPath();
	}
}
