/*
 * Posted by PageShowListener after the tab bar slides in. It animates the pager to page 0 and sets
 * the viewpageshow help flag, so neither check posts it again.
 */
package cn.garmevio.theme2;

import cn.garmevio.config2.AppConfig2;

class DelayedPageSwitch implements Runnable
{
	final PageShowListener owner;
	DelayedPageSwitch(PageShowListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.owner.viewPager.setCurrentItem(0, true);
		AppConfig2.addHelpFlag("viewpageshow");
	}
}
