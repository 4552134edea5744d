/*
 * Re-enables clicks on the page's back button when the content slide-in ends; the repeat and start
 * callbacks do nothing.
 */
package cn.garmevio.tobeauty;

import android.view.animation.Animation;

class BackButtonListener implements Animation.AnimationListener
{
	final ToBeautyView page;

	BackButtonListener(ToBeautyView page)
	{
		this.page = page;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		page.backButton.setClickable(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}
}
