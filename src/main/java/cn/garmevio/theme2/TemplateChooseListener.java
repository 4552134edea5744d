/*
 * Selection callback passed to the draft page opened from the chooser. Only the group event is
 * handled: if the chooser has an outer listener, the top page is first popped with a back press,
 * and then the data and style are forwarded to that listener. The other events, and a null
 * listener, are ignored.
 */
package cn.garmevio.theme2;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;

class TemplateChooseListener implements ThemeSelectListener
{
	final TemplateClickListener owner;
	TemplateChooseListener(TemplateClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onThemeShow(ThemeData data)
	{
	
	}

	@Override
	public void onThemeShowInGroup(ThemeData data,StyleBean styleBean)
	{
		if(owner.owner.listener != null)
		{
			MainActivity.instance.onBackPressed();
			owner.owner.listener.onThemeShowInGroup(data,styleBean);
		}
	}

	@Override
	public void onThemeAction(ThemeData data)
	{
	
	}
}
