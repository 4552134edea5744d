/*
 * Selection callback given to the pager adapter. A single-template event opens a delete
 * confirmation that carries the template. A group event applies the template in one of two ways.
 * With no picture count, it leaves for the photo chooser. With a positive count, it records the
 * template in history, loads its style and passes that to the chooser's outer listener.
 */
package cn.garmevio.theme2;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.garmevio.alert.AlertView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.HistoryThemeUtils;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.utils.ScreenUtils;

class TemplateDeleteListener implements ThemeSelectListener
{
	final TemplateChooseView owner;
	TemplateDeleteListener(TemplateChooseView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onThemeShow(ThemeData data)
	{
		// The alert is laid over a capture of the current screen, and DeleteConfirmListener keeps
		// this data so the confirm step deletes that exact template.
		Bitmap bitmap1 = ScreenUtils.captureScreen((Activity)owner.context);
		AlertView view = new AlertView(owner.context, bitmap1, "是否删除当前模板?", "取消", "确定", new DeleteConfirmListener(this, data));
		MainActivity.instance.addOverlayPage(view);
	}

	@Override
	public void onThemeShowInGroup(ThemeData data, StyleBean styleBean) 
	{
		if (data != null)
		{
			// With picNum 0, the page closes and the photo chooser opens for this template. A
			// negative picNum takes neither branch, but the event is still tracked below.
			if(owner.picNum== 0)
			{		
				MainActivity.instance.onBackPressed();
				Logger.debug(owner.logTag,"跳到从相册选去图页面      ");
				MainActivity.instance.showPhotoChooser(data, false , null , null, false);
	        }
			else if(owner.picNum > 0 )
			{	
				// The template goes into history even when no listener or style is available; in
				// that case the page stays open.
				HistoryThemeUtils.addHistory2(data);
				StyleBean sb2 = ThemeLoader.loadStyleBean(owner.context,data);
	    		if(owner.listener !=null && sb2 != null)
	    		{
	    			// The back press pops the chooser before the listener is called, and the
	    			// listener gets null data and only the loaded style.
	    			MainActivity.instance.onBackPressed();
	    			HistoryThemeUtils.addHistory2(data);
					owner.listener.onThemeShowInGroup(null, sb2);
	    		}
			}
			// Tracking runs for any non-null data, whichever branch ran; the code is turned into
			// text by concatenating it with an empty string.
			StatisticsHelper.trackEvent(data.trackingCode + "");
		}
	}

	@Override
	public void onThemeAction(ThemeData data)
	{
		
	}
}
