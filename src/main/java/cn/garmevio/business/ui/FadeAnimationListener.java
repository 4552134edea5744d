/*
 * Ties a fade animation to the page's images. At the start the downloaded image is shown. At the
 * end the background image is hidden and emptied, and the default loading bitmap is released.
 */
package cn.garmevio.business.ui;

import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.log.Logger;

class FadeAnimationListener implements Animation.AnimationListener
{
	final BusinessView page;

	FadeAnimationListener(final BusinessView page) {
		this.page = page;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		int visible = this.page.bgImage.getVisibility();
		if(visible == View.VISIBLE) {
			this.page.bgImage.setVisibility(View.GONE);
		}
		// The view drops the bitmap before it is recycled so it never draws a recycled bitmap, and
		// nulling the field makes later ends skip the release.
		this.page.bgImage.setImageBitmap(null);
		if(this.page.defaultBitmap != null && !this.page.defaultBitmap.isRecycled()) {
			Logger.debug("LOADING", "取消loading背景");
			this.page.defaultBitmap.recycle();
			this.page.defaultBitmap = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{ }

	@Override
	public void onAnimationStart(Animation animation) {
		this.page.downloadedImage.setVisibility(View.VISIBLE);
	}
}
