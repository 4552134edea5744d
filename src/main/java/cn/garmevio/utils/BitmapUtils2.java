/*
 * Renders a source Bitmap into a newly created Bitmap through a Canvas with anti-aliasing and
 * bitmap filtering on: at a scaled size, at a given size with a caller matrix, or filling a target
 * size. The fill methods take the larger of the width and height ratios so the source covers the
 * whole target, then shift it by a translation chosen by alignment. overlayBitmap instead stacks
 * two bitmaps with an opacity percentage. Each method returns null when its source is null, and
 * the fill methods also do so when it is recycled.
 */
package cn.garmevio.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class BitmapUtils2
{
	/*
	 * 缩放 Bitmap.
	 * 
	 * @params:
	 * -src:	要缩放的源 Bitmap.
	 * -factor:	缩放系数.
	 * -matrix: 缩放矩阵.
	 * -config: Bitmap 配置(存储方式).
	 * 
	 */
	public static Bitmap scaleBitmap(Bitmap src, float factor, Matrix matrix, Bitmap.Config config)
	{
		Bitmap retBitmap = null;

		if (src != null) {
			// Output size is the source size times factor, truncated toward zero, e.g. 101 x 50 at
			// 0.5 gives 50 x 25; where the source lands inside it is set only by the caller's
			// matrix.
			retBitmap =
				Bitmap.createBitmap(
					(int) (src.getWidth() * factor),
					(int) (src.getHeight() * factor),
					config);

			Canvas canvas = new Canvas(retBitmap);
			Paint paint = new Paint();

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(src, matrix, paint);
		}

		return retBitmap;
	}

	/*
	 * 铺满.
	 *
	 */
	public static Bitmap fitBitmap(Bitmap src, int dstW, int dstH, Bitmap.Config config)
	{
		Bitmap output = null;

		if (src != null && !src.isRecycled()) {
			float srcW = src.getWidth();
			float srcH = src.getHeight();
			float factor;

			// Taking the larger ratio makes the scaled source cover the target on both axes, e.g.
			// a 200x100 source into 100x100 gives ratios 0.5 and 1, so factor is 1.
			if (dstW / srcW > dstH / srcH) {
				factor = dstW / srcW;
			} else {
				factor = dstH / srcH;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(factor, factor);
			// Centers the overflow: in that example x becomes (100 - 200) / 2 = -50 and y 0,
			// cropping 50 pixels off each side.
			matrix.postTranslate((dstW - srcW * factor) / 2, (dstH - srcH * factor) / 2);
			output = Bitmap.createBitmap(dstW, dstH, config);
			Canvas canvas = new Canvas(output);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(src, matrix, null);
		}

		return output;
	}

	public static Bitmap transformBitmap(Bitmap src, int dstW, int dstH, Matrix matrix, Bitmap.Config config)
	{
		Bitmap retBitmap = null;

		if (src != null) {
			// Unlike scaleBitmap, the caller chooses both the output size and the matrix that
			// places the source in it.
			retBitmap = Bitmap.createBitmap(dstW, dstH, config);
			Canvas canvas = new Canvas(retBitmap);
			Paint paint = new Paint();
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(src, matrix, paint);
		}

		return retBitmap;
	}

	/*
	 * 图例覆盖.
	 * 
	 */
	public static Bitmap overlayBitmap(Bitmap bmLayer1, Bitmap bmLayer2, int opacity)
	{
		Bitmap b = null;

		// The output takes the size of bmLayer1 and ARGB_8888; opacity is a percentage mapped to
		// 0..255 alpha, e.g. 50 gives (int) 127.5 = 127.
		if (bmLayer1 != null && bmLayer2 != null) {
			// Create a new bitmap with same width and height.
			b = Bitmap.createBitmap(bmLayer1.getWidth(), bmLayer1.getHeight(),
				Bitmap.Config.ARGB_8888);

			// Create a new canvas to draw new bitmap.
			Canvas canvas = new Canvas(b);

			// Draw background image at canvas
			canvas.drawBitmap(bmLayer1, 0f, 0f, null);

			// Create a paint object to draw bmLayer2 at canvas
			Paint paint = new Paint();

			// Set the bmLayer2 opacity/transparency
			paint.setAlpha((int) (255 * ((float) opacity / 100)));

			// Draw bmLayer2 at canvas with overlay paint.
			canvas.drawBitmap(bmLayer2, 0, 0, paint);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return b;
	}

	/*
	 * 校 Bitmap.
	 * 
	 */
	public static Bitmap fitBitmapAligned(Bitmap src, AlignMode align, int dstW, int dstH, Bitmap.Config config)
	{
		Bitmap output = null;

		if (src != null && !src.isRecycled()) {
			float srcW = src.getWidth();
			float srcH = src.getHeight();
			float factor;

			if (dstW / srcW > dstH / srcH) {
				factor = dstW / srcW;
			} else {
				factor = dstH / srcH;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(factor, factor);
			// align must be non-null, since a switch on null throws; START keeps the scaled image
			// at the top-left, END pins its right and bottom edges to the target's, CENTER splits
			// the overflow evenly.
			switch (align) {
				case END:
					matrix.postTranslate(dstW - srcW * factor, dstH - srcH * factor);
					break;
				case CENTER:
					matrix.postTranslate((dstW - srcW * factor) / 2, (dstH - srcH * factor) / 2);
					break;
				case START:
					matrix.postTranslate(0.0f, 0.0f);
					break;
			}
			output = Bitmap.createBitmap(dstW, dstH, config);
			Canvas canvas = new Canvas(output);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(src, matrix, null);
		}

		return output;
	}

	public static Bitmap fitBitmapTop(Bitmap src, int dstW, int dstH, Bitmap.Config config)
	{
		Bitmap output = null;

		if (src != null && !src.isRecycled()) {
			float srcW = src.getWidth();
			float srcH = src.getHeight();
			float factor;
			if (dstW / srcW > dstH / srcH) {	// 铺满重
				factor = dstW / srcW;
			} else {							// 铺满重
				factor = dstH / srcH;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(factor, factor);			// 缩放
			// Centered horizontally like fitBitmap but kept flush with the top, so any vertical
			// overflow is cut from the bottom only.
			matrix.postTranslate((dstW - srcW * factor) / 2, 0.0f); 	// 偏移

			output = Bitmap.createBitmap(dstW, dstH, config);

			Canvas canvas = new Canvas(output);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(src, matrix, null);
		}

		return output;
	}
}
