/*
 * Shows an image file at full screen width in a vertical ScrollView as a preview page. The
 * constructor first loads the image and scales it to the screen width, then builds the views; the
 * order matters because the view size comes from the scaled image. A tap on the image, detected by
 * ImageTapListener, frees the bitmaps and closes the page. That listener reads scrollView,
 * canvasView and bgBitmap directly.
 */
package cn.garmevio.share2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.ScreenUtils;

public class ScrollPreviewLayout extends RelativeLayout implements PageLifecycle 
{
	ScrollView scrollView;
	ScaledImageView canvasView;
	private int viewWidth = -1;
	private int viewHeight = -1;
	private String imagePath;
	/**
	 * Owned here but recycled and nulled by ImageTapListener when the preview closes.
	 */
	Bitmap bgBitmap;
	private float scale;
	
	public ScrollPreviewLayout(Context context, String imagePath, float scale)
	{
		super(context);
		ScreenUtils.setViewLayerType(this, "LAYER_TYPE_SOFTWARE");
		this.imagePath = imagePath;
		this.scale = scale;
		loadImage();
		initViews();
	}
	
	private void loadImage()
	{
		Bitmap temp = BitmapLoader.loadFile(imagePath, Bitmap.Config.RGB_565);
		int tempW = temp.getWidth();
		int tempH = temp.getHeight();

		viewWidth = ScreenUtils.getScreenWidth();
		// The height keeps the aspect ratio: a 720 by 2000 image on a 1080-wide screen gives a
		// scale of 1.5 and a view height of 3000.
		viewHeight = tempH * viewWidth / tempW;
		float tempScale = (float)viewWidth / tempW;
		Matrix m = new Matrix();
		m.setScale(tempScale, tempScale);
		bgBitmap = BitmapUtils2.scaleBitmap(temp, tempScale, m, Bitmap.Config.RGB_565);
		temp.recycle();
	}
	
	private void initViews()
	{
		FrameLayout.LayoutParams tempRootLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout tempFrameLayout = new FrameLayout(getContext());
		addView(tempFrameLayout, tempRootLayoutParams);
		
		// Centred wrap-content scroll view: an image shorter than the screen sits in the middle,
		// and a taller one scrolls.
		FrameLayout.LayoutParams tempFrameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tempFrameLayoutParams.gravity = Gravity.CENTER;
		scrollView = new ScrollView(getContext());
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		tempFrameLayout.addView(scrollView, tempFrameLayoutParams);
		
		FrameLayout.LayoutParams tempScrollLayoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
		canvasView = new ScaledImageView(getContext(), viewWidth, viewHeight);
		scrollView.addView(canvasView, tempScrollLayoutParams);
		// setImage must come before refreshBitmap and invalidateImage so that the first draw has
		// both the image and the buffer.
		canvasView.setImage(null, bgBitmap);
		canvasView.refreshBitmap();
		canvasView.invalidateImage();
		
		canvasView.setOnTouchListener(new ImageTapListener(this));
	}

	public boolean canGoBack() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * None of these page hooks does any work; each returns false.
	 */
	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public void restore() {
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	public boolean isScrollLocked() {
		return false;
	}
}
