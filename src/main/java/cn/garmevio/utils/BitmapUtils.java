/*
 * Produces Bitmaps in two stages: loadScaledBitmap decodes a path, resource id or byte array with
 * a sample size chosen for a requested box and capped at memoryRatio of the heap, and the
 * transform methods redraw an existing Bitmap into a new one through a Matrix on a Canvas.
 * fitBitmap crops to an aspect and only shrinks, transformBitmap fills a fixed size from one of
 * three anchors, and centerRotateBitmap stretches to a fixed size. Each transform first swaps
 * source width and height for quarter turns so sizes refer to the rotated image, and aspectRect
 * supplies fitBitmap's crop box.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class BitmapUtils
{
	/**
	 * Fraction of Runtime.maxMemory one loadScaledBitmap decode may occupy; it is public and
	 * mutable, so a change affects every later call.
	 */
	public static float memoryRatio = 1f/7f;
	
	//*** File loader
	static public Bitmap loadScaledBitmap(Context context, Object source, int angle, float scale, int reqWidth, int reqHeight, Bitmap.Config config) {
		// Truncates to a multiple of 90, so 135 becomes 90 and 45 becomes 0.
		angle = (angle / 90) * 90;
		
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

			int sourceWidth = options.outWidth;
			int sourceHeight = options.outHeight;
			if(angle % 180 != 0) {  //交换宽高
				sourceWidth += sourceHeight;
				sourceHeight = sourceWidth - sourceHeight;
				sourceWidth = sourceWidth - sourceHeight;
			}
			
			if(reqWidth < 1 && reqHeight < 1) {
				options.inSampleSize = 1;
			}
			else {
				// With both requested sides below 1 the image is decoded unsampled; with one below
				// 1 it becomes twice the source side so only the other constrains.
				if(reqWidth < 1) reqWidth = (sourceWidth << 1);
				if(reqHeight < 1) reqHeight = (sourceHeight << 1);
				
				// A scale of 0 or less means the source aspect. The box of that aspect fitting
				// reqWidth x reqHeight sets inSampleSize to the smaller shrink factor, truncated
				// and kept at least 1: 4000x3000 into 1000x1000 gives a 1000x750 box and 4.
				if(scale <= 0) scale = ((float)sourceWidth/(float)sourceHeight);
				float width = reqHeight * scale;
				float height = reqHeight;
				if(width > reqWidth) {
					width = reqWidth;
					height = reqWidth/scale;
				}

				float ws = sourceWidth/width;
				float hs = sourceHeight/height;
				options.inSampleSize = (int)((ws < hs)? ws : hs);

				if(options.inSampleSize < 1) options.inSampleSize = 1;
			}

			//限制BitmapUtils占用内存大小
			long maxMem = (long)(Runtime.getRuntime().maxMemory() * BitmapUtils.memoryRatio);
			// Only ARGB_8888 counts as 4 bytes per pixel; every other config is estimated at 2.
			int bpp = 2;
			if(config == Bitmap.Config.ARGB_8888) bpp = 4;
			
			// When the sampled estimate exceeds the cap, the sample is recomputed from the full
			// size: 4000x3000 at 2 bytes is 24,000,000, and a 6,000,000 byte cap gives
			// ceil(sqrt(4)) = 2.
			if(sourceWidth / options.inSampleSize * sourceHeight / options.inSampleSize * bpp > maxMem) {
				long w = (long)sourceWidth * sourceHeight;
				w *= bpp;
				options.inSampleSize = (int)Math.ceil(Math.sqrt((double)w/maxMem));
			}
			
			
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = config;
			boolean success = false;
			// Each OutOfMemoryError retries with inSampleSize one larger; an unrecognized source
			// type exits with null, and context is read only for Integer sources.
			while(success == false) {
				try {
					if(source instanceof String) {
						bitmap = BitmapFactory.decodeFile((String)source, options);
						success = true;
					}
					else if(source instanceof Integer) {
						bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer)source, options);
						success = true;
					}
					else if(source instanceof byte[]) {
						bitmap = BitmapFactory.decodeByteArray((byte[])source, 0, ((byte[])source).length, options);
						success = true;
					}
					else {
						success = true;
					}
				}
				catch(OutOfMemoryError err) {
					options.inSampleSize += 1;
				}
			}
		}
		return bitmap;
	}
	
	static public Bitmap fitBitmap(Bitmap source, int width, int height, float ratio, int angle, Bitmap.Config config) {
		Bitmap bitmap = null;
		if(source != null) {
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			if(angle % 180 != 0) {
				sourceWidth += sourceHeight;
				sourceHeight = sourceWidth - sourceHeight;
				sourceWidth = sourceWidth - sourceHeight;
			}
			
			// A positive ratio gives the largest centred rectangle of that aspect inside the
			// rotated source; otherwise the box is the whole rotated source.
			BoxF box;
			if(ratio > 0) box = BitmapUtils.aspectRect(sourceWidth, sourceHeight, ratio);
			else {
				box = new BoxF();
				box.offsetX = 0;
				box.offsetY = 0;
				box.width = sourceWidth;
				box.height = sourceHeight;
			}
			
			// The scale only shrinks: with both limits positive it is the smaller ratio, else the
			// single positive limit applies, and limits at or above the box leave 1. A 3000x3000
			// box with limits 600x800 gives min(0.2, 0.267) = 0.2.
			float scale = 1;
			if(width > 0 && height > 0 && (width < box.width || height < box.height)) {
				scale = width / box.width;
				float temp = height / box.height;
				if(scale > temp) scale = temp;
			}
			else if(width > 0) {
				if(width < box.width) scale = width / box.width;
			}
			else if(height > 0 && height < box.height) scale = height / box.height;
			
			float scaledWidth = box.width * scale;
			// Sides stay at least 1 pixel because Bitmap.createBitmap rejects a zero size.
			if(scaledWidth < 1.0f) scaledWidth = 1.0f;
			float scaledHeight = box.height * scale;
			if(scaledHeight < 1.0f) scaledHeight = 1.0f;
			
			Matrix matrix = new Matrix();

			// The source is translated so its centre meets the output centre, then rotated and
			// scaled about that centre, so the kept area is the centred box: a 4000x3000 source
			// into a 600x600 output translates by (-1700, -1200).
			float x = scaledWidth / 2;
			float y = scaledHeight / 2;
			float offsetX = (scaledWidth - source.getWidth()) / 2;
			float offsetY = (scaledHeight - source.getHeight()) / 2;

			matrix.postTranslate(offsetX, offsetY);
			matrix.postRotate(angle, x, y);
			matrix.postScale(scale, scale, x, y);
			
			bitmap = Bitmap.createBitmap((int)scaledWidth, (int)scaledHeight, config);
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(source, matrix, paint);
		}
		return bitmap;
	}
	
	//align: 1 top-left, 2 center, 3 bottom-right
	static public Bitmap transformBitmap(Bitmap source, int width, int height, int align, int angle, Bitmap.Config config) {
		Bitmap bitmap = null;
		if(source != null) {
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			if(angle % 180 != 0) {
				sourceWidth += sourceHeight;
				sourceHeight = sourceWidth - sourceHeight;
				sourceWidth = sourceWidth - sourceHeight;
			}
			
			// Fill scale: the width ratio is used unless the scaled height falls short, then the
			// height ratio, and the excess is cropped; 4000x3000 into 1000x1000 first gives 0.25,
			// height 750 is under 1000, so 1/3 is used.
			float scale = width/(float)sourceWidth;
			if(sourceHeight * scale < height) scale = height/(float)sourceHeight;
			
			float x = 0;
			float y = 0;
			float offsetX = 0;
			float offsetY = 0;
			Matrix matrix = new Matrix();
			
			// Align values other than 1, 2 and 3 leave the matrix identity, drawing the source
			// unscaled at the top-left.
			switch(align) {
				case 1:
					// Each quarter turn translates and rotates about a corner so the rotated
					// image's top-left lands at (0, 0), then scales from the origin: at 90 a WxH
					// source moved right by H and rotated about (H, 0) spans 0..H by 0..W.
					// Remainders other than 0, 90, 180 and 270, negative ones included, leave the
					// matrix identity.
					switch(angle % 360) {
						case 0:
							matrix.postScale(scale, scale, 0, 0);
							break;
						case 90:
							matrix.postTranslate(sourceWidth, 0);
							matrix.postRotate(angle, sourceWidth, 0);
							matrix.postScale(scale, scale, 0, 0);
							break;
						case 180:
							matrix.postTranslate(sourceWidth, sourceHeight);
							matrix.postRotate(angle, sourceWidth, sourceHeight);
							matrix.postScale(scale, scale, 0, 0);
							break;
						case 270:
							matrix.postTranslate(0, sourceHeight);
							matrix.postRotate(angle, 0, sourceHeight);
							matrix.postScale(scale, scale, 0, 0);
							break;
					}
					break;
				case 2:
					// Centred like fitBitmap, but on a canvas of exactly width x height with the
					// fill scale.
					x = width / 2.0f;
					y = height / 2.0f;
					offsetX = (width - source.getWidth()) / 2.0f;
					offsetY = (height - source.getHeight()) / 2.0f;

					matrix.postTranslate(offsetX, offsetY);
					matrix.postRotate(angle, x, y);
					matrix.postScale(scale, scale, x, y);
					break;
				case 3:
					// Each case puts the rotated image's bottom-right corner at (width, height),
					// then scales about that corner: at 90, rotating about the origin puts a WxH
					// source at -H..0 by 0..W, and the translate moves it to width-H..width by
					// height-W..height.
					switch(angle % 360) {
						case 0:
							matrix.postTranslate(width - sourceWidth, height - sourceHeight);
							matrix.postScale(scale, scale, width, height);
							break;
						case 90:
							matrix.postRotate(angle, 0, 0);
							matrix.postTranslate(width, height - sourceHeight);
							matrix.postScale(scale, scale, width, height);
							break;
						case 180:
							matrix.postRotate(angle, 0, 0);
							matrix.postTranslate(width, height);
							matrix.postScale(scale, scale, width, height);
							break;
						case 270:
							matrix.postRotate(angle, 0, 0);
							matrix.postTranslate(width - sourceWidth, height);
							matrix.postScale(scale, scale, width, height);
							break;
					}
					break;
			}
			
			// Needs width and height of at least 1, since createBitmap rejects zero sizes.
			bitmap = Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(source, matrix, paint);
		}
		return bitmap;
	}
	
	static public Bitmap centerRotateBitmap(Bitmap source, int width, int height, int angle, Bitmap.Config config) {
		Bitmap bitmap = null;
		if(source != null) {
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			if(angle % 180 != 0) {
				sourceWidth += sourceHeight;
				sourceHeight = sourceWidth - sourceHeight;
				sourceWidth = sourceWidth - sourceHeight;
			}
			
			float x = width / 2.0f;
			float y = height / 2.0f;
			float offsetX = (width - source.getWidth()) / 2.0f;
			float offsetY = (height - source.getHeight()) / 2.0f;
			Matrix matrix = new Matrix();

			matrix.postTranslate(offsetX, offsetY);
			matrix.postRotate(angle, x, y);
			// Scales each axis separately so the rotated source exactly fills the output, changing
			// its aspect when they differ: 400x300 at 90 is 300x400, which into 600x600 scales by
			// 2 and 1.5.
			matrix.postScale(width/(float)sourceWidth, height/(float)sourceHeight, x, y);
			
			bitmap = Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(source, matrix, paint);
		}
		return bitmap;
	}
	
	static public BoxF aspectRect(float sourceWidth, float sourceHeigth, float aspect) {
		// Takes the full width, switches to the full height if the derived height is too tall,
		// then centres: 4000x3000 at aspect 1 gives 3000x3000 at offset (500, 0).
		BoxF rect = new BoxF();
		rect.width = sourceWidth;
		rect.height = rect.width / aspect;
		if(rect.height > sourceHeigth) {
			rect.height = sourceHeigth;
			rect.width = rect.height * aspect;
		}
		rect.offsetX = (sourceWidth - rect.width) / 2;
		rect.offsetY = (sourceHeigth - rect.height) / 2;
		return rect;
	}
}
