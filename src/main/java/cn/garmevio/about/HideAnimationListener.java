/*
 * Drives the settings panel's slide-out: the main layout is made visible as the animation starts,
 * and when it ends the switcher is hidden and the page's inSettings flag is cleared.
 */
package cn.garmevio.about;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener
{
	final SettingsClickListener host;

	HideAnimationListener(SettingsClickListener host)
	{
		this.host = host;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		this.host.host.page.inSettings = false;
		this.host.host.page.switcher.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation)
	{
	}

	@Override
	public void onAnimationStart(Animation paramAnimation)
	{
		this.host.host.page.mainLayout.setVisibility(View.VISIBLE);
	}

}
