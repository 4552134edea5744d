/*
 * Shows one bitmap fitted inside a fixed width and height, drawn through an off-screen cache
 * bitmap. setImage wraps the bitmap in a TextEffect with a fit scale, rebuildBitmap allocates the
 * cache, and refresh marks it dirty. onDraw redraws the cache only when it is dirty, then copies
 * it to the screen. Without rebuildBitmap, nothing is drawn. The size is fixed at construction,
 * and every touch event is reported as handled.
 */
package cn.garmevio.home.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.effect.TextEffect;

public class ScaledImageView extends View {
	/**
	 * Reused on every redraw; applyItemMatrix resets it before building the transform.
	 */
	Matrix matrix;
	protected Paint paint;
	protected int width;
	protected int height;
	/**
	 * Set by refresh and by the constructor, and cleared once the cache has been redrawn.
	 */
	protected boolean needsRedraw;
	protected Bitmap cachedBitmap;
	protected TextEffect item;
	protected PaintFlagsDrawFilter drawFilter;

	public ScaledImageView(Context context, int width, int height) {
		super(context);
		this.needsRedraw = true;
		this.matrix = new Matrix();
		this.drawFilter = new PaintFlagsDrawFilter(0, 3);
		this.paint = new Paint();
		this.width = width;
		this.height = height;
	}

	/**
	 * Frees any earlier cache first. A zero or negative size leaves cachedBitmap null, so onDraw
	 * draws nothing. RGB_565 has no alpha channel.
	 */
	public void rebuildBitmap() {
		recycleBitmap();
		if (this.width > 0 && this.height > 0) {
			this.cachedBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
		}
	}

	/**
	 * The background fill and clear run before the item is drawn, so nothing from an earlier frame
	 * remains in the cache.
	 */
	protected void drawToBitmap(Bitmap bitmap) {
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(this.drawFilter);
		canvas.drawColor(-16777216);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if (this.item != null) {
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			applyItemMatrix(this.matrix, this.item);
			canvas.drawBitmap(this.item.bitmap, this.matrix, this.paint);
		}
	}

	protected void applyItemMatrix(Matrix matrix, TextEffect item) {
		// blurRadius and spreadRadius hold half the bitmap width and height (set in setImage), so
		// this is the bitmap centre once the bitmap sits at (x, y).
		float veroffsetX = item.x + item.blurRadius;
		float veroffsetY = item.y + item.spreadRadius;
		matrix.reset();
		// Translation comes first. Scale then pivots on the top-left corner, which stays at the
		// item's position, and rotation on the centre.
		matrix.postTranslate(veroffsetX - item.blurRadius, veroffsetY - item.spreadRadius);
		matrix.postScale(item.scaleX, item.scaleY, item.x, item.y);
		matrix.postRotate(item.rotation, veroffsetX, veroffsetY);
	}

	public void setImage(Object res, Bitmap bitmap) {
		float scale;
		this.item = new TextEffect();
		if (bitmap != null) {
			this.item.bitmap = bitmap;
		}
		if (this.item.bitmap == null) {
			this.item = null;
			return;
		}
		// offsetX and offsetY hold the bitmap's full width and height. Their halves go into
		// blurRadius and spreadRadius for applyItemMatrix.
		this.item.offsetX = (float) this.item.bitmap.getWidth();
		this.item.offsetY = (float) this.item.bitmap.getHeight();
		this.item.blurRadius = this.item.offsetX / 2.0f;
		this.item.spreadRadius = this.item.offsetY / 2.0f;
		// At the origin, the scaled image sits at the view's top-left rather than in the centre.
		this.item.x = 0.0f;
		this.item.y = 0.0f;
		// The smaller ratio is used, so the whole bitmap fits. For example, a 1000x2000 bitmap in
		// a 500x500 view gives rw 0.5 and rh 0.25, so scale is 0.25 and the result is 250x500.
		float rw = ((float) this.width) / this.item.offsetX;
		float rh = ((float) this.height) / this.item.offsetY;
		if (rw > rh) {
			scale = rh;
		} else {
			scale = rw;
		}
		this.item.scaleX = scale;
		this.item.scaleY = scale;
	}

	/**
	 * ImageTapListener also calls this before the preview closes. The field is nulled so that
	 * later onDraw calls skip drawing.
	 */
	public void recycleBitmap() {
		if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
			this.cachedBitmap.recycle();
			this.cachedBitmap = null;
		}
	}

	public void refresh() {
		this.needsRedraw = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.cachedBitmap != null) {
			if (this.needsRedraw) {
				drawToBitmap(this.cachedBitmap);
				this.needsRedraw = false;
			}
			canvas.save();
			canvas.setDrawFilter(this.drawFilter);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(this.cachedBitmap, 0.0f, 0.0f, this.paint);
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the constructor size.
		setMeasuredDimension(this.width, this.height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both cases return true, whatever the pointer count or action, so every event is reported
		// as handled.
		switch (event.getPointerCount()) {
			case 1 :
				switch (event.getAction()) {
				}
				return true;
			default :
				return true;
		}
	}
}
