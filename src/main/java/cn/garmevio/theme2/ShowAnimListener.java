/*
 * Callback for the content area's slide-up. It makes the content visible as the animation starts,
 * and at the end starts the tab bar's slide-in through showTabBar, so the two animations run one
 * after the other.
 */
package cn.garmevio.theme2;

import android.view.View;

import cn.garmevio.utils.AnimationCallback;

class ShowAnimListener implements AnimationCallback
{
	final TemplateChooseView owner;
	ShowAnimListener(TemplateChooseView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onStart()
	{
		owner.contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRepeat()
	{
	}

	@Override
	public void onEnd()
	{
		owner.showTabBar();
	}
}
