/*
 * Draws a bitmap scaled to the view's full width with its aspect ratio kept, and measures itself
 * to that scaled height. Setting an image requests a new layout, so the height follows the bitmap.
 * With no image, it falls back to plain View drawing and measuring.
 */
package cn.garmevio.home.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

public class FitWidthImageView extends View {
	private Bitmap image;

	public FitWidthImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.image == null) {
			super.onDraw(canvas);
			return;
		}
		int newWidth = getWidth();
		// Height scales by the same factor as width. For example, a 600x200 bitmap in a 1080-wide
		// view is drawn at 1080x360 from the top-left corner, with no padding offset.
		int newHeight = (this.image.getHeight() * newWidth) / this.image.getWidth();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
		canvas.drawBitmap(this.image, new Rect(0, 0, this.image.getWidth(), this.image.getHeight())
				, new Rect(0, 0, newWidth, newHeight), null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.image == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Uses the size from the width spec whatever its mode. Integer division truncates the
		// resulting height.
		int viewHeight = (this.image.getHeight() * viewWidth) / this.image.getWidth();
		int minWidth = getSuggestedMinimumWidth();
		int minHeight = getSuggestedMinimumHeight();
		int width = (getPaddingLeft() + viewWidth) + getPaddingRight();
		int height = (getPaddingTop() + viewHeight) + getPaddingBottom();
		// Padding is added, but if the padded size is still at or below the suggested minimum, the
		// unpadded size is used instead.
		if (width <= minWidth) {
			width = viewWidth;
		}
		if (height <= minHeight) {
			height = viewHeight;
		}
		setMeasuredDimension(width, height);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.image = bitmap;
		requestLayout();
	}

	public void setImageResource(int id) {
		this.image = BitmapFactory.decodeResource(getResources(), id);
		requestLayout();
	}
}
