/*
 * A full-screen, vertically scrollable preview of an image file. The constructor loads the file,
 * scales it to the screen width into bgBitmap, then builds a ScrollView holding a ScaledImageView
 * of the same size. ImageTapListener closes the page on a tap and recycles both bitmaps. Every
 * PageLifecycle and capability method here returns false.
 */
package cn.garmevio.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.ScreenUtils;

public class ScrollImageLayout extends RelativeLayout implements PageLifecycle {
	ScaledImageView imageView;
	ScrollView scrollView;
	private String img;
	private float scale;
	private int viewWidth;
	private int viewHeight;
	Bitmap bgBitmap;

	public ScrollImageLayout(Context context, String img, float scale) {
		super(context);
		this.viewWidth = -1;
		this.viewHeight = -1;
		// Software layering is set before any child exists. loadBitmap must run before initViews,
		// because initViews sizes the image view from viewWidth and viewHeight.
		ScreenUtils.setViewLayerType(this, "LAYER_TYPE_SOFTWARE");
		this.img = img;
		this.scale = scale;
		loadBitmap();
		initViews();
	}

	public boolean canGoBack() {
		return false;
	}

	public boolean canSave() {
		return false;
	}

	public boolean canShare() {
		return false;
	}

	public boolean canRetry() {
		return false;
	}

	public boolean canExit() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Scales the file to the screen width while keeping its aspect ratio. For example, a 2000x3000
	 * file on a 1080-wide screen gives scale 0.54 and viewHeight 1620. The loaded file bitmap is
	 * recycled after scaleBitmap returns, and only the scaled result is kept.
	 */
	private void loadBitmap() {
		Bitmap fileBmp = BitmapLoader.loadFile(this.img, Bitmap.Config.RGB_565);
		int oldWidth = fileBmp.getWidth();
		int oldHeight = fileBmp.getHeight();
		this.viewWidth = ScreenUtils.getScreenWidth();
		this.viewHeight = (oldHeight * this.viewWidth) / oldWidth;
		float scale = ((float) this.viewWidth) / ((float) oldWidth);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap bmp = BitmapUtils2.scaleBitmap(fileBmp, scale, matrix, Bitmap.Config.RGB_565);
		this.bgBitmap = bmp;
		fileBmp.recycle();
	}

	private void initViews() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		FrameLayout content = new FrameLayout(getContext());
		addView(content, lp);
		lp = new FrameLayout.LayoutParams(-2, -2);
		lp.gravity = 17;
		this.scrollView = new ScrollView(getContext());
		this.scrollView.setFadingEdgeLength(0);
		this.scrollView.setVerticalScrollBarEnabled(false);
		this.scrollView.setOverScrollMode(2);
		content.addView(this.scrollView, lp);
		// The image view gets exactly the scaled bitmap's size, so the ScrollView scrolls whenever
		// viewHeight exceeds the visible height.
		lp = new FrameLayout.LayoutParams(this.viewWidth, this.viewHeight);
		this.imageView = new ScaledImageView(getContext(), this.viewWidth, this.viewHeight);
		this.scrollView.addView(this.imageView, lp);
		// The steps must run in this order. setImage fits bgBitmap to a view of nearly the same
		// size, so the scale is close to 1. rebuildBitmap allocates the cache, and refresh marks
		// it for drawing. bgBitmap must stay alive while the view can still redraw.
		this.imageView.setImage(null, this.bgBitmap);
		this.imageView.rebuildBitmap();
		this.imageView.refresh();
		this.imageView.setOnTouchListener(new ImageTapListener(this));
	}
}
