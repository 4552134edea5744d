/*
 * Runs when the tab bar's slide-in ends. On tab 0, while the viewpageshow help flag is still
 * absent, it schedules DelayedPageSwitch 300 ms later. That moves the pager from page 1, set by
 * refreshPages, back to page 0 as a help hint.
 */
package cn.garmevio.theme2;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.utils.AnimationCallback;

class PageShowListener implements AnimationCallback
{
	final TemplateChooseView owner;
	PageShowListener(TemplateChooseView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onStart()
	{
	}
	
	@Override
	public void onRepeat()
	{
	}
	
	@Override
	public void onEnd()
	{	
		if (TemplateChooseView.currentType == 0 && AppConfig2.isHelpFlagAbsent("viewpageshow"))
		{
			owner.handler.postDelayed(new DelayedPageSwitch(this), 300L);
		}
	}
}
