/*
 * Pans and pinch-zooms a bitmap inside a fixed viewWidth x viewHeight frame, and renders it
 * through the same transform. setBitmap takes over the image and picks a fit-to-frame scale.
 * onTouchEvent turns one-finger drags into translateImage and two-finger moves into updatePinch,
 * calling clampImage after each so the image covers the frame, then requestRedraw. onDraw
 * re-renders the off-screen cacheBitmap only when needsRedraw is set, then copies it and a dashed
 * border to the screen. prepareCache must run before anything is drawn, and renderResult reuses
 * buildMatrix to draw another source at cache size.
 */
package cn.garmevio.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.image.FlipMode;
import cn.garmevio.image.ImageState;
import cn.garmevio.utils.MathUtils;

/**
 *图片手势缩放
 */
public class ZoomView extends View {
	private String logTag = "GrilView";
	protected int viewWidth;
	protected int viewHeight;
	/**
	 * True while a finger is down; drawImageTo applies an alpha other than 255 only while this is
	 * set.
	 */
	protected boolean touching = false;
	/**
	 * Set by requestRedraw and cleared by onDraw after the cache is re-rendered.
	 */
	protected boolean needsRedraw = true;
	/**
	 * Off-screen buffer at view size, holding the image drawn with the current transform.
	 */
	protected Bitmap cacheBitmap;
	protected ImageState imageState;
	public int drawMode = 0;
	protected int borderColor = -16777216;
	/**
	 * True only for a gesture that began with one finger. A pinch clears it, so a finger left on
	 * the screen does not pan until the next down.
	 */
	protected boolean singleTouchActive = false;
	/**
	 * Set on the first down and cleared on up, so onTouchEnd fires once per gesture.
	 */
	protected boolean needsCommit = false;
	protected float firstPointerX;
	protected float firstPointerY;
	protected float secondPointerX;
	protected float secondPointerY;
	Matrix drawMatrix = new Matrix();
	protected float[] cornerPoints = new float[8];

	protected float[] mappedPoints = new float[8];
	protected Path clipPath = new Path();
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);

	protected Paint bitmapPaint = new Paint();
	protected PorterDuffXfermode clearMode = new PorterDuffXfermode(
			PorterDuff.Mode.CLEAR);
	private Paint borderPaint;
	private Path borderPath;
	/**
	 * Span and scales at pinch start; zoom is applied relative to these.
	 */
	protected float startSpan;
	protected float startScaleX;
	protected float startScaleY;
	/**
	 * Pan origin: the pointer position and the image offset at gesture start.
	 */
	float touchDownX, touchDownY, startTransX, startTransY;
	protected TouchCallback callback;
	protected float[] anchorPoint = { 0.0F, 0.0F };

	protected float[] tempPoint = { 0.0F, 0.0F };

	/**
	 * The border path traces the view's rectangle and is stroked white, dashed and 4 px wide.
	 */
	public ZoomView(Context context, int viewWidth, int viewHeight) {
		super(context);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(-1);
		borderPaint.setStrokeWidth(4.0F);
		borderPaint.setPathEffect(new DashPathEffect(new float[] { 5.0F, 5.0F,
				5.0F, 5.0F }, 1.0F));
		borderPath = new Path();
		borderPath.moveTo(0.0F, 0.0F);
		borderPath.lineTo(viewWidth, 0.0F);
		borderPath.lineTo(viewWidth, viewHeight);
		borderPath.lineTo(0.0F, viewHeight);
		borderPath.lineTo(0.0F, 0.0F);
	}

	/**
	 * Requires setBitmap to have created imageState; nulling the field makes later calls skip the
	 * recycle.
	 */
	public void releaseImage() {
		if (imageState.bitmap != null) {
			imageState.bitmap.recycle();
			imageState.bitmap = null;
		}
	}

	/**
	 * New offset is the start offset plus the pointer's travel: start x -270, down at 100 and now
	 * at 130 gives x -240.
	 */
	protected void translateImage(float touchX, float touchY) {
		this.imageState.x = (touchX - this.touchDownX + this.startTransX);
		this.imageState.y = (touchY - this.touchDownY + this.startTransY);
	}

	/**
	 * Scales relative to the span at pinch start, so going from 200 px to 300 px multiplies the
	 * start scales by 1.5. Spans of 10 px or less are ignored.
	 */
	protected void zoomByPointers(float x1, float y1, float x2, float y2) {
		float newSpan = MathUtils.distance(x1 - x2, y1 - y2);
		if (newSpan > 10.0F) {
			float scale = newSpan / this.startSpan;
			this.imageState.setScale(this.startScaleX * scale, this.startScaleY
					* scale);
		}
	}

	/**
	 * Takes over the bitmap and recycles the previous one; null is ignored and leaves the current
	 * state. The offsets center the unscaled image, so 1080x720 in a 540x540 view gives x -270, y
	 * -90. A landscape image fits by height and a portrait or square one by width: 540/720 = 0.75,
	 * which clampImage raises to 541/720 ≈ 0.751. maxScale here is min(2160/1080, 2160/720) = 2.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return;
		if ((this.imageState != null) && (this.imageState.bitmap != null)
				&& (!this.imageState.bitmap.isRecycled()))
			this.imageState.bitmap.recycle();
		this.imageState = new ImageState();
		if (bitmap != null)
			this.imageState.bitmap = bitmap;
		this.imageState.width = this.imageState.bitmap.getWidth();
		this.imageState.height = this.imageState.bitmap.getHeight();
		this.imageState.centerX = (this.imageState.width / 2.0F);
		this.imageState.centerY = (this.imageState.height / 2.0F);
		this.imageState.x = (-(this.imageState.width - this.viewWidth) / 2);
		this.imageState.y = (-(this.imageState.height - this.viewHeight) / 2);

		float widthScale = this.viewWidth * 4.0F / this.imageState.width;
		float heightScale = this.viewHeight * 4.0F / this.imageState.height;
		this.imageState.maxScale = (widthScale > heightScale ? heightScale : widthScale);

		float fitHeightScale = (float) this.viewHeight / this.imageState.height;
		float fitWidthScale = (float) this.viewWidth / this.imageState.width;
		this.imageState.initScale = (this.imageState.width <= this.imageState.height ? fitWidthScale : fitHeightScale);
		this.imageState.setScale(this.imageState.initScale, this.imageState.initScale);
		if (this.imageState != null) {
			clampImage(this.imageState);
		}
		requestRedraw();
	}

	/**
	 * Clears the target and draws sourceBitmap with the current imageState transform; the target's
	 * size bounds the output.
	 */
	protected void drawImageTo(Bitmap cache, int alpha, Bitmap sourceBitmap) {
		Canvas cacheCanvas = new Canvas(cache);
		cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

		cacheCanvas.setDrawFilter(this.drawFilter);

		cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

		this.bitmapPaint.reset();

		this.bitmapPaint.setAntiAlias(true);
		this.bitmapPaint.setFilterBitmap(true);

		if ((this.touching) || (alpha == 255))
			this.bitmapPaint.setAlpha(alpha);
		else {
			this.bitmapPaint.setAlpha(255);
		}
		buildMatrix(this.drawMatrix, this.imageState);
		cacheCanvas.drawBitmap(sourceBitmap, this.drawMatrix,
				this.bitmapPaint);
	}

	/**
	 * Maps bitmap pixels to view pixels: an optional flip within the bitmap bounds, a translate by
	 * (x, y), then a scale about the translated center (x+centerX, y+centerY). The displayed left
	 * edge is therefore x + centerX - centerX*scaleX, the same formula clampImage uses.
	 */
	protected void buildMatrix(Matrix m, ImageState state) {
		float[] center = { state.x + state.centerX,
				state.y + state.centerY };
		m.reset();

		if (state.flip == FlipMode.VERTICAL) {
			m.setValues(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -1.0F,
					state.height, 0.0F, 0.0F, 1.0F });
		} else if (state.flip == FlipMode.HORIZONTAL) {
			m.setValues(new float[] { -1.0F, 0.0F, state.width, 0.0F, 1.0F,
					0.0F, 0.0F, 0.0F, 1.0F });
		}
		m.postTranslate(center[0] - state.centerX, center[1]
				- state.centerY);
		m.postScale(state.scaleX, state.scaleY, center[0],
				center[1]);
	}

	public void setGestureCallback(TouchCallback gestureCallback) {
		this.callback = gestureCallback;
	}

	// keeps the image covering the whole view: minimum scale and no empty edges
	void clampImage(ImageState state) {
		if (state != null) {
			// The +1 makes the scaled image at least one pixel larger than the view on each axis,
			// so the left and right corrections can never both apply.
			float minScaleX = (float) (this.viewWidth + 1) / state.width;
			float minScaleY = (float) (this.viewHeight + 1) / state.height;

			float minScale = minScaleX > minScaleY ? minScaleX : minScaleY;
			// Both axes are reset to the same minimum, so an image below it returns to a uniform
			// scale.
			if ((state.scaleX < minScale) || (state.scaleY < minScale)) {
				state.scaleX = minScale;
				state.scaleY = minScale;
			}
			float left = state.x + state.centerX
					- state.centerX * state.scaleX;
			float top = state.y + state.centerY
					- state.centerY * state.scaleY;
			float right = state.x + state.centerX
					+ state.centerX * state.scaleX;
			float bottom = state.y + state.centerY
					+ state.centerY * state.scaleY;
			// Each correction solves the edge formula for x or y. left > 0 gives x =
			// centerX*scaleX - centerX, which puts left at 0; right < viewWidth puts right exactly
			// on the view edge.
			if (left > 0.0F)
				state.x = (0.0F - state.centerX + state.centerX
						* state.scaleX);

			if (top > 0.0F)
				state.y = (0.0F - state.centerY + state.centerY
						* state.scaleY);

			if (right < this.viewWidth)
				state.x = (this.viewWidth - state.centerX - state.centerX
						* state.scaleX);

			if (bottom < this.viewHeight)
				state.y = (this.viewHeight - state.centerY - state.centerY
						* state.scaleY);
		}
	}

	/**
	 * sourceBitmap must not be null and is recycled in every case. It should be the same size as
	 * the setBitmap image, because the matrix comes from imageState. Returns a new ARGB_8888
	 * bitmap at cache size, or null when no cache exists.
	 */
	public Bitmap renderResult(Bitmap sourceBitmap) {
		Bitmap viewBitmap = null;
		if (this.cacheBitmap != null) {
			viewBitmap = Bitmap.createBitmap(this.cacheBitmap.getWidth(),
					this.cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			drawImageTo(viewBitmap, 255, sourceBitmap);
		}
		sourceBitmap.recycle();

		return viewBitmap;
	}

	/**
	 * Only marks the cache dirty; the render itself happens in the next onDraw.
	 */
	public void requestRedraw() {
		this.needsRedraw = true;
		invalidate();
	}

	protected void saveTouchStart(float touchX, float touchY) {
		this.touchDownX = touchX;
		this.touchDownY = touchY;
		this.startTransX = this.imageState.x;
		this.startTransY = this.imageState.y;
	}

	protected void saveScaleStart(float x1, float y1, float x2, float y2) {
		this.startSpan = MathUtils.distance(x1 - x2, y1 - y2);
		this.startScaleX = this.imageState.scaleX;
		this.startScaleY = this.imageState.scaleY;
	}

	/**
	 * Allocates the render buffer at view size and drops any old one; with a zero dimension no
	 * cache exists and onDraw draws nothing.
	 */
	public void prepareCache() {
		releaseCache();
		if ((this.viewWidth > 0) && (this.viewHeight > 0))
			this.cacheBitmap = Bitmap.createBitmap(this.viewWidth,
					this.viewHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Movement of the midpoint pans and the change in span zooms, both measured against the values
	 * saved by startPinch.
	 */
	protected void updatePinch(float x1, float y1, float x2, float y2) {
		translateImage((x1 + x2) / 2.0F, (y1 + y2) / 2.0F);
		zoomByPointers(x1, y1, x2, y2);
	}

	public void releaseCache() {
		if (this.cacheBitmap != null) {
			this.cacheBitmap.recycle();
			this.cacheBitmap = null;
		}
	}

	protected void startPinch(float x1, float y1, float x2, float y2) {
		saveTouchStart((x1 + x2) / 2.0F, (y1 + y2) / 2.0F);
		saveScaleStart(x1, y1, x2, y2);
	}

	@Override
	protected void onDraw(Canvas sourceCanvas) {
		// The cache is re-rendered only when dirty, so a redraw without a state change just copies
		// it.
		if (this.cacheBitmap != null) {
			if (this.needsRedraw) {
				drawImageTo(this.cacheBitmap, 255, this.imageState.bitmap);
				this.needsRedraw = false;
			}
			sourceCanvas.save();

			sourceCanvas.setDrawFilter(this.drawFilter);

			this.bitmapPaint.reset();

			this.bitmapPaint.setAntiAlias(true);
			this.bitmapPaint.setFilterBitmap(true);

			sourceCanvas.drawBitmap(this.cacheBitmap, 0.0F, 0.0F,
					this.bitmapPaint);

			// The border is drawn over the image after the cache.
			sourceCanvas.drawPath(this.borderPath, this.borderPaint);

			sourceCanvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures with three or more pointers are ignored; every event returns true so the view
		// keeps receiving the gesture.
		switch (event.getPointerCount()) {
		case 1:
			switch (event.getAction()) {
			// ACTION_DOWN: records the pan origin and fires onTouchStart.
			case 0:
				this.callback.onTouchStart();
				this.singleTouchActive = true;
				this.touching = true;
				this.needsCommit = true;
				this.touchDownX = event.getX();
				this.touchDownY = event.getY();
				this.startTransX = this.imageState.x;
				this.startTransY = this.imageState.y;
				requestRedraw();
				break;
			// ACTION_UP clamps and redraws only for a single-finger gesture; onTouchEnd fires once
			// when the gesture began with ACTION_DOWN.
			case 1:
				this.touching = false;
				event.getX();
				if (this.singleTouchActive) {
					if (this.imageState != null) {
						clampImage(this.imageState);
					}
					requestRedraw();
				}
				if (this.needsCommit) {
					this.callback.onTouchEnd();
					this.needsCommit = false;
				}
				break;
			// ACTION_MOVE with one finger pans only if that finger started the gesture.
			case 2:
				if ((this.singleTouchActive) && (this.imageState != null)) {
					translateImage(event.getX(),
							event.getY());
					clampImage(this.imageState);
					requestRedraw();
				}
				break;
			}
			break;
		case 2:
			switch (event.getAction()) {
			// Two-finger move: pans by the midpoint and zooms, then keeps the frame covered.
			case 2:
				if (this.imageState != null) {
					updatePinch(event.getX(0),
							event.getY(0), event.getX(1),
							event.getY(1));
					clampImage(this.imageState);
					requestRedraw();
				}
				break;
			// ACTION_POINTER_DOWN, where 261 is the same action for pointer index 1; the positions
			// of pointers 0 and 1 start the pinch.
			case 5:
			case 261:
				this.callback.onTouchStart();
				this.touching = true;
				this.singleTouchActive = false;
				this.firstPointerX = event.getX(0);
				this.firstPointerY = event.getY(0);
				this.secondPointerX = event.getX(1);
				this.secondPointerY = event.getY(1);
				startPinch(this.firstPointerX, this.firstPointerY,
						this.secondPointerX, this.secondPointerY);
				requestRedraw();
				break;
			// ACTION_POINTER_UP (262 for index 1) ends the pinch and clamps; the remaining finger
			// does not pan because singleTouchActive stays false.
			case 6:
			case 262:
				this.touching = false;
				if (this.imageState != null) {
					clampImage(this.imageState);
				}
				requestRedraw();
			}
			break;
		}
		return true;
	}
}
