/*
 * Fits the content to the layout's ratio inside scaled margins of 40 per side horizontally and 30
 * vertically, then re-adds the shadow and the content, both centred.
 */
package cn.garmevio.puzzle;

import android.view.Gravity;
import android.widget.FrameLayout;

import cn.garmevio.utils.ScreenUtils;

class LayoutPreviewRunnable implements Runnable {
	final ImagePreviewLayout view;

	LayoutPreviewRunnable(ImagePreviewLayout view) {
		this.view = view;
	}

	public void run() {
		int w;
		int h;
		// For example, if scaleSize returned its input, a 1080x1600 view leaves 1000x1540 (0.649);
		// ratio 0.5 gives 770x1540 and ratio 0.75 gives 1000x1333.
		if (this.view.ratio < 1.0F) {
			float outerRatio = (this.view.getWidth() - ScreenUtils
					.scaleSize(40) * 2)
					/ (float) (this.view.getHeight() - ScreenUtils
							.scaleSize(30) * 2);
			if (this.view.ratio < outerRatio) {
				h = (this.view.getHeight() - ScreenUtils
						.scaleSize(30) * 2);
				w = (int) (h * this.view.ratio);
			} else {
				w = (this.view.getWidth() - ScreenUtils
						.scaleSize(40) * 2);
				h = (int) (w / this.view.ratio);
			}
		} else {
			w = (this.view.getWidth() - ScreenUtils.scaleSize(40)* 2);
			h = (int) (w / this.view.ratio);
		}
		// Clearing first lets this rerun on every size change without re-adding children; the
		// shadow goes in first so it draws behind.
		this.view.removeAllViews();
		FrameLayout.LayoutParams params;
		// near 4:3 screens get a thinner shadow border
		if (Math.abs((float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth() - 1.33) < 0.1) {
			params = new FrameLayout.LayoutParams(ScreenUtils.scaleSize(17) + w, ScreenUtils.scaleSize(17) + h);
		} else {
			params = new FrameLayout.LayoutParams(ScreenUtils.scaleSize(34) + w, ScreenUtils.scaleSize(34) + h);
		}
		params.gravity = Gravity.CENTER;
		this.view.addView(this.view.shadowView, params);
		params = new FrameLayout.LayoutParams(w, h);
		params.gravity = Gravity.CENTER;
		this.view.addView(this.view.content, params);
	}
}
