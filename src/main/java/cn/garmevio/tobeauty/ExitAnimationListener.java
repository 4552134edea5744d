/*
 * Listens for the end of the slide-out started by exitFirstView3. It then hides firstView and
 * posts ExitFinishTask 50 ms later to finish leaving the page.
 */
package cn.garmevio.tobeauty;

import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.log.Logger;

class ExitAnimationListener implements Animation.AnimationListener
{
	final ToBeautyView page;

	ExitAnimationListener(ToBeautyView page)
	{
		this.page = page;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		Logger.debug(ToBeautyView.TAG, "exitFirstView()--onAnimationEnd");
		// firstView becoming invisible is what later sends ToBeautyView.onBackPressed into its
		// release branch.
		page.firstView.setVisibility(View.INVISIBLE);
		page.handler.postDelayed(new ExitFinishTask(this), 50);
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
