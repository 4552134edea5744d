/*
 * Closes the full-screen preview on a tap. It records where a touch starts and ends, with y
 * including the ScrollView's scroll offset. When both the x and y movements are under 10 px, it
 * frees the preview bitmaps and closes the overlay page.
 */
package cn.garmevio.home.ui;

import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;

class ImageTapListener implements View.OnTouchListener {
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	final ScrollImageLayout scrollImageLayout;

	ImageTapListener(ScrollImageLayout scrollImageLayout) {
		this.scrollImageLayout = scrollImageLayout;
		this.downX = -1.0f;
		this.downY = -1.0f;
		this.upX = -1.0f;
		this.upY = -1.0f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Action 0 records the start point. The -1 initial values are overwritten by the first
		// action 0.
		if (event.getAction() == 0) {
			this.downX = event.getX();
			this.downY = ((float) this.scrollImageLayout.scrollView.getScrollY()) + event.getY();
		}
		event.getAction();
		if (event.getAction() == 1) {
			this.upX = event.getX();
			this.upY = ((float) this.scrollImageLayout.scrollView.getScrollY()) + event.getY();
			float offsetX = this.upX - this.downX;
			float offsetY = this.upY - this.downY;
			// The preview closes when both the horizontal and the vertical travel are under 10 px.
			if (Math.abs(offsetX) < 10.0f && Math.abs(offsetY) < 10.0f) {
				// The view's cache bitmap and the layout's scaled source are both recycled before
				// the overlay closes. The layout's reference is nulled so the bitmap cannot be
				// recycled twice.
				this.scrollImageLayout.imageView.recycleBitmap();
				if (this.scrollImageLayout.bgBitmap != null && !this.scrollImageLayout.bgBitmap.isRecycled()) {
					this.scrollImageLayout.bgBitmap.recycle();
					this.scrollImageLayout.bgBitmap = null;
					Logger.debug("AZ", "bgBmp.isRecycled()");
				}
				MainActivity.instance.closeOverlayPage();
			}
		}
		// Returning false leaves the event unconsumed, so the view's own onTouchEvent still
		// receives it.
		return false;
	}
}
