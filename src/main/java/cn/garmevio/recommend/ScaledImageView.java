package cn.garmevio.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import cn.garmevio.log.Logger;

/**
 * Draws a bitmap scaled to the view's width, keeping its aspect ratio.
 */
public class ScaledImageView extends View {

	private Bitmap bitmap;

	public ScaledImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {				
		if(bitmap == null) {
			super.onDraw(canvas);
		} else {
			// scale the height by the bitmap's aspect ratio
			int w1 = getWidth();
			// Multiplying before dividing keeps integer precision. A 200x100 bitmap in a 480-wide
			// view gives 100*480/200 = 240.
			int h1 = bitmap.getHeight() * w1 / bitmap.getWidth();
			// enable anti-aliasing and bitmap filtering
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));			
			// the original size			
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// the target area in the view
			Rect dst = new Rect(0, 0, w1, h1);			
			// Drawn from the top-left corner, so padding is ignored. The draw filter set above
			// supplies the smoothing.
			canvas.drawBitmap(bitmap, src, dst, null);
		}		
	}
	

	@Override
	protected void onMeasure(int widthMS, int heightMS) {
		if(bitmap == null) {
			super.onMeasure(widthMS, heightMS);
		} else {
			// Only the size of the width spec is used. Its mode is ignored.
			int w1 = MeasureSpec.getSize(widthMS);			
			int h1 = bitmap.getHeight() * w1 / bitmap.getWidth();
			int minWidth = this.getSuggestedMinimumWidth();
			int minHeight = this.getSuggestedMinimumHeight();			
			int w2 = w1 + this.getPaddingLeft() + this.getPaddingRight();
			int h2 = h1 + this.getPaddingTop() + this.getPaddingBottom();
			// Padding is added only when the padded size beats the suggested minimum. Otherwise
			// the minimum is used.
			setMeasuredDimension(w2 > minWidth ? w2 : minWidth, h2 > minHeight ? h2 : minHeight);
		}
	}

	/**
	 * requestLayout is needed because the measured height depends on the new bitmap's aspect
	 * ratio.
	 */
	public void setImageBitmap(Bitmap bb1) {		
		Logger.print("setImageBitmap");
		bitmap = bb1;
		requestLayout();
	}

	public void setImageResource(int resId) {
		bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
		requestLayout();
	}

}
