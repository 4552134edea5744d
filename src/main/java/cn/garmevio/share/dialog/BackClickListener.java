/*
 * Closes the share page when its center container is tapped: it clears the page's close listener
 * so later delayed closes skip, then triggers the activity's back handling.
 */
package cn.garmevio.share.dialog;

import android.view.View;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;

class BackClickListener implements View.OnClickListener
{
	final SharePage page;
	
	BackClickListener(SharePage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v == page.container)
		{
			Logger.debug(page.logTag, "ShareStatePage.OnClickListener");
			page.closeListener = null;
			MainActivity.instance.onBackPressed();
		}
	}
	
}
