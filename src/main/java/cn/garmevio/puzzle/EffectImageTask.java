/*
 * Background task that builds one effect bitmap: it decodes a resource, shrinks it for template
 * type 2, blends it with a colour bitmap from the puzzle view using the effect name and alpha, and
 * delivers the result to the view's page for the given index on the main thread. Parameters are
 * read as resource id, index, effect name and alpha, boxed as Integer, Integer, String and Float.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.utils.BitmapUtils2;

class EffectImageTask extends AsyncTask
{
	/**
	 * Set in the background pass and read again in deliverResult, so the index travels with the
	 * result.
	 */
	int resId;
	int index;

	final PuzzleView2 panel;

	EffectImageTask(PuzzleView2 panel)
	{
		this.panel = panel;
	}
	protected Bitmap decodeEffect(Object ... params)
	{
		Bitmap target = null;
		resId = ((Integer)params[0]).intValue();
		index = ((Integer)params[1]).intValue();
		float alpha = ((Float)params[3]).floatValue();
		String effect = (String)params[2];

		Bitmap blend = null;

		// A resource id of -1 skips all decoding and delivers null.
		if(resId != -1){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions. They size the colour bitmap unless
			// template type 2 rescales the image.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(panel.getContext().getResources(), resId, opts);
			int w = opts.outWidth;
			int h = opts.outHeight;
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeResource(panel.getContext().getResources(), resId, opts);

			if(panel.styleBean.themeData.type == 2){
				Matrix matrix = new Matrix();
				// Template type 2 shrinks the resource to 0.375. For example, 800x600 becomes 300x225,
				// and the colour bitmap follows that size.
				float scale = 0.375f;
				matrix.setScale(scale, scale);
				Bitmap temp = BitmapUtils2.scaleBitmap(bitmap, scale, matrix, Bitmap.Config.ARGB_8888);
				// The scaled copy replaces the original only when scaling returned a bitmap;
				// otherwise the full-size image is kept.
				if(temp != null && bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
					bitmap = temp;
				}
				if(bitmap != null && !bitmap.isRecycled()){
					w = bitmap.getWidth();
					h = bitmap.getHeight();
				}
			}

			Bitmap color = panel.createColorBitmap(index, w, h);
			blend = EffectUtils.blendBitmaps(color, bitmap, 0, effect, alpha);
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
			if(color != null && !color.isRecycled()){
				color.recycle();
				color = null;
			}
		}

		target = blend;
		return (target);
	}

	protected void deliverResult(Bitmap result)
	{
		panel.page.onBitmapReady(index, result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object ... params)
	{
		return decodeEffect(params);
	}
	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((Bitmap)result);
	}
}
