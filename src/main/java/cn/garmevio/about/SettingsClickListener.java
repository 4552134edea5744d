/*
 * Routes every click from the settings view by comparing the clicked view against the host's
 * fields. Close slides the switcher out. Feedback opens a page only when a browser exists. Rate
 * launches a market link. Update starts an update check. The share-account row shows the extra
 * page.
 */
package cn.garmevio.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.update.UpdateManager;
import cn.garmevio.utils.ScreenUtils;

class SettingsClickListener implements View.OnClickListener
{
	final SettingsView host;
	
	SettingsClickListener(SettingsView host)
	{
		this.host = host;
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == this.host.closeButton)
		{
			// The 300 ms slide-out hands off to HideAnimationListener, which hides the switcher
			// only once the animation has ended.
			AnimationUtils2.slideOutBottom(this.host.page.switcher, 300L, new HideAnimationListener(this));
		}
		else if(v == this.host.feedbackLayout)
		{
			StatisticsHelper.trackEventById("关于/问题反馈");
			
			if(ScreenUtils.hasBrowser(this.host.getContext()))
			{
				this.host.page.openFeedback();
			}
			else
			{
				Toast.makeText(this.host.getContext(), "手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
			}
		}
		else if(v == this.host.rateLayout)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.phpshop.universal.postermaster"));
			
			try
			{
				((Activity)this.host.getContext()).startActivity(intent);
			}
			catch(Exception e)
			{
				Toast.makeText(this.host.getContext(), "未安装浏览器,打开错误!", 200).show();
			}
		}
		else if(v == this.host.updateLayout)
		{
			Logger.debug("SETTING", "检测更新");
			
			UpdateManager.setContext(this.host.getContext());
			UpdateManager.startUpdate(this.host.getContext(), true, null);
		}
		else if(v == this.host.shareAccountLayout)
		{
			// Bind state is refreshed before the page is shown, so it opens with current values.
			this.host.page.extraPage.refreshBindState();
			this.host.page.switcher.showNextPage(this.host.page.extraPage);
		}
	}
	
}
