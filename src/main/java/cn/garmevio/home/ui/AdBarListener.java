/*
 * Handles the banner's load result for a SaveSharePage. When loaded, it passes the share ad's url
 * to openLink, shows the bar and sets adBarState to 1; otherwise it hides the bar and sets 0.
 * Nothing happens while adBar is null.
 */
package cn.garmevio.home.ui;

import android.view.View;

import cn.garmevio.log.Logger;

class AdBarListener implements BannerCallback
{
	final SaveSharePage owner;
	
	AdBarListener(SaveSharePage owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onLoadFinished(boolean showBar)
	{
		if(owner.adBar != null)
		{
			if(showBar)
			{
				Logger.debug("AdBar", "显示广告条");
				if(owner.madData != null && owner.madData.url != null 
						&& owner.madData.url.length() > 0)
				{
					owner.openLink(owner.madData.url);
				}
				owner.adBar.setVisibility(View.VISIBLE);
				owner.adBarState = 1;
			}
			else
			{
				Logger.debug("AdBar", "影藏广告条");
				owner.adBar.setVisibility(View.GONE);
				owner.adBarState = 0;
			}
		}
	}
}
