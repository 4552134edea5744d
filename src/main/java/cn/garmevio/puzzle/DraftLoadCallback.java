/*
 * Receives the style picked in the theme chooser and logs its download task. It writes the bean
 * into slot 4 of the parameters from getPageParams(5), hands the bean to the host through
 * setTempleData, and then navigates back.
 */
package cn.garmevio.puzzle;

import cn.garmevio.draft.SectionInfo;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme2.ThemeSelectListener;

class DraftLoadCallback
	implements ThemeSelectListener
{

	final PuzzleView2		host;

	DraftLoadCallback(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onThemeAction(ThemeData theme)
	{
	}

	@Override
	public void onThemeShowInGroup(ThemeData data, StyleBean bean)
	{
		if(bean != null && bean.themeData != null && bean.themeData.downloadTask != null)
		{
			Logger.debug(host.tag, (new StringBuilder()).append("draft-->")
				.append(bean.themeData.downloadTask.toString()).toString());
		} else
		{
			Logger.debug(host.tag, "draft--> null");
		}
		// A null bean, or a bean without theme data, goes back without touching the host or the
		// page parameters.
		if(bean == null || bean.themeData == null)
		{
			// No template to apply; back navigation still happens.
			MainActivity.instance.onBackPressed();
			return;
		}
		SectionInfo draft = bean.themeData.downloadTask;
		Object args[] = MainActivity.instance.getPageParams(5);
		// The length check guards the write to index 4 when the array is absent or has four or
		// fewer entries.
		if(args != null && args.length > 4)
		{
			args[4] = bean;
		}
		host.setTempleData(bean);
		MainActivity.instance.onBackPressed();
	}

	@Override
	public void onThemeShow(ThemeData data) {}
}
