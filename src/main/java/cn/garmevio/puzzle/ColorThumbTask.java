/*
 * Renders a centre-cropped base thumbnail, then one variant per entry in EffectUtils.effectItems,
 * and sends each to ThumbHandler as a what=10 message. Params are the source Bitmap, the selected
 * effect index and a task index that the handler uses to drop outdated results.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.model.EffectInfo;
import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.utils.ScreenUtils;

// Builds one filtered thumbnail per effect and hands each to the UI thread.
class ColorThumbTask extends AsyncTask<Object, Integer, Void> {
	private boolean running;
	private Handler handler;
	final PuzzleEditView2 owner;

	ColorThumbTask(PuzzleEditView2 owner) {
		this.running = false;
		// ThumbHandler binds to the looper of the thread that constructs this task.
		this.handler = new ThumbHandler(this);
		this.owner = owner;
	}

	protected Void buildThumbnails(Object[] params) {
		this.running = true;
		Bitmap source = (Bitmap)params[0];
		int index = (Integer)params[1];
		int taskIndex = (Integer)params[2];
		
		if (source != null) {
			int width = ScreenUtils.scaleSize(94);
			int height = ScreenUtils.scaleSize(90);
			int imgWidth = source.getWidth();
			int imgHeight = source.getHeight();
			// This picks the larger fit ratio, so the image fills the thumbnail: a 200x100 source
			// into 94x90 gives max(0.47, 0.9) = 0.9, and the 180-wide result is cropped.
			float scale = ((float)width / imgWidth > (float)height / imgHeight) ? (float)width / imgWidth : (float)height / imgHeight;
			Matrix matrix = new Matrix();
			// The image is centred on the target first, then scaled about the target centre.
			matrix.postTranslate((float) (width - imgWidth) / 2f,
					(float) (height - imgHeight) / 2f);
			matrix.postScale(scale, scale, width / 2f, height / 2f);
			
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(output);
			PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
			canvas.setDrawFilter(filter);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(source, matrix, paint);
			
			for (int i=0;i<EffectUtils.effectItems.size();i++)
			{
				EffectInfo info = (EffectInfo) EffectUtils.effectItems.get(i);
				String colorName = info.name;
				String colorType = info.type;
				Bitmap bitmap = null;
				// Entry 0 gets no effect, so it shows the plain crop; an effect that returns null
				// or a recycled bitmap also falls back to it.
				if (i > 0) {
					bitmap = EffectUtils.applyEffectAt(owner.getContext(), output.copy(Bitmap.Config.RGB_565, true), i);
				}
				Bitmap thumb;
				if (bitmap == null || bitmap.isRecycled()) {
					thumb = output.copy(Bitmap.Config.RGB_565, true);
				} else {
					thumb = bitmap.copy(Bitmap.Config.RGB_565, true);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				
				boolean check = false;
				if (index == i) {
					this.owner.selectedItem = index;
					check = true;
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("colorName", colorName);
				bundle.putString("colorType", colorType);
				bundle.putBoolean("check", check);
				msg.setData(bundle);
				msg.what = 10;
				msg.arg1 = i;
				msg.arg2 = taskIndex;
				msg.obj = thumb;
				
				this.handler.sendMessage(msg);
			}
			
			if (output != null && !output.isRecycled()) {
				output.recycle();
			}
		}
		this.running = false;
		return null;
	}

	protected Void doInBackground(Object[] arg0) {
		return buildThumbnails(arg0);
	}

	/**
	 * Drops thumbnail messages still queued, so they are not added after cancelling.
	 */
	protected void onCancelled() {
		this.handler.removeMessages(10);
		super.onCancelled();
	}
}
