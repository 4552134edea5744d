/*
 * Static entry points for the feature. One starts UpdateTask on a new thread only when the network
 * is available. The other decides button visibility from the cached tobeauty.xml.
 */
package cn.garmevio.tobeauty;

import android.content.Context;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NetworkUtils;

public class ToBeautyManager
{

	public static void startUpdateCheck(Context context)
	{
		if (NetworkUtils.isNetworkAvailable(context))
		{
			Thread thread = new Thread(new UpdateTask());
			thread.start();
		}
	}
		
		
	public static boolean shouldShowButton()
	{
		//判断是否需要显示按钮
		//依据tobeauty.xml中是否有图片地址为准
		boolean show = false;
		String xml = FileUtils.readFile(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "tobeauty.xml");
		XmlBean bean =  XmlParser.parse(xml);
		// A null bean, or a missing or empty pic URL, gives false.
		if (bean != null && bean.url != null && !bean.url.isEmpty())
		{
			show = true;
			Logger.debug("ToBeauty", "需要显示按钮");
		}
		else
		{
			show = false;
			Logger.debug("ToBeauty", "不需要显示按钮");
		}
		
		return show;
	}
	
}
