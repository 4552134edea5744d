/*
 * Decodes a file path, resource id or byte array into a Bitmap sized for a target box and bounded
 * by the heap. A bounds-only pass reads the source size, the sample size is derived from it, and
 * the real decode retries with coarser sampling after OutOfMemoryError. The two file helpers
 * decode a path with simple or no sampling.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapLoader
{
	/**
	 * Divides the maximum heap by 3, by 4 and by rectWidth: a 268435456 byte heap and rectWidth
	 * 1080 give 20712. Without highQuality the result is capped at limit, but 640 is the floor and
	 * wins even over a smaller limit. A zero rectWidth throws ArithmeticException.
	 */
	public static int calcMaxSize(boolean highQuality, int rectWidth, int limit) {
		long temp = Runtime.getRuntime().maxMemory();
		temp /= 3;
		temp >>= 2;
		temp /= rectWidth;
		
		int maxSize = (int)temp;
		if(highQuality == false && maxSize > limit) maxSize = limit;
		if(maxSize < 640) maxSize = 640;
		return maxSize;
	}
	
	/**
	 * Same sizing as BitmapUtils.loadScaledBitmap, except it always uses ARGB_8888, reads paths
	 * through BitmapFactory.decodeFile, and caps memory at 2/13 of the heap.
	 */
	public static Bitmap loadBitmap(Context context, Object source, int rotation, float ratio, int rWidth, int rHeight) {
		rotation = rotation / 90 * 90;
		
		Bitmap bitmap = null;
		if(source != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if(source instanceof String) {
				BitmapFactory.decodeFile((String)source, options);
			}
			else if(source instanceof Integer) {
				BitmapFactory.decodeResource(context.getResources(), (Integer)source, options);
			}
			else if(source instanceof byte[]) {
				BitmapFactory.decodeByteArray((byte[])source, 0, ((byte[])source).length, options);
			}

			int width = options.outWidth;
			int height = options.outHeight;
			// Quarter turns swap width and height without a temporary, so sampling fits the
			// rotated image: 4000x3000 at 90 becomes 3000x4000.
			if(rotation % 180 != 0) {
				width += height;
				height = width - height;
				width = width - height;
			}
			
			if(rWidth < 1 && rHeight < 1) {
				options.inSampleSize = 1;
			}
			else {
				// A missing bound becomes twice the source side, so only the other bound limits
				// sampling.
				if(rWidth < 1) rWidth = width<<1;
				if(rHeight < 1) rHeight = height<<1;
				
				if(ratio <= 0) ratio = width/(float)height;
				float w = rHeight * ratio;
				float h = rHeight;
				if(w > rWidth) {
					w = rWidth;
					h = rWidth/ratio;
				}

				float s0 = width/w;
				float s1 = height/h;
				options.inSampleSize = (int)((s0 < s1)? s0 : s1);
				if(options.inSampleSize < 1) options.inSampleSize = 1;
			}

			long maxMem = (long)(Runtime.getRuntime().maxMemory() * 0.15384615384615385f);
			// If the sampled image at 4 bytes per pixel still exceeds the cap, the sample is
			// recomputed from the full size: 48,000,000 bytes against a 10,000,000 byte cap gives
			// ceil(sqrt(4.8)) = 3.
			if(width / options.inSampleSize * height / options.inSampleSize * 4 > maxMem) {
				long w = (long)width * height;
				w *= 4;
				options.inSampleSize = (int)Math.ceil(Math.sqrt((double)w/maxMem));
			}
			
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			boolean switcher = false;
			// Each OutOfMemoryError adds one to inSampleSize and retries; an unrecognized source
			// type exits with null, and context is read only for Integer sources.
			while(switcher == false) {
				try {
					if(source instanceof String) {
						bitmap = BitmapFactory.decodeFile((String)source, options);
						switcher = true;
					}
					else if(source instanceof Integer) {
						bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer)source, options);
						switcher = true;
					}
					else if(source instanceof byte[]) {
						bitmap = BitmapFactory.decodeByteArray((byte[])source, 0, ((byte[])source).length, options);
						switcher = true;
					}
					else {
						switcher = true;
					}
				}
				catch(OutOfMemoryError err) {
					options.inSampleSize += 1;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns null for a missing file; otherwise samples by the integer quotient of height over
	 * maxHeight, so 3000 over 1000 gives 3 and 1500 over 1000 gives 1.
	 */
	public static Bitmap loadFileSampled(String fileName, int maxHeight) {
		Bitmap bitmap = null;
		File file = new File(fileName);
		if(file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);

			if(options.outHeight > maxHeight) options.inSampleSize = options.outHeight / maxHeight;

			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(fileName, options);
		}
		return bitmap;
	}
	
	/**
	 * Returns null for a missing file; otherwise decodes at full resolution in the given config.
	 */
	public static Bitmap loadFile(String filenName, Bitmap.Config config) {
		Bitmap bitmap = null;
		File file = new File(filenName);
		if(file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = config;
			BitmapFactory.decodeFile(filenName, options);
			
			options.inSampleSize = 1;
			
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filenName, options);
		}
		return bitmap;
	}
}
