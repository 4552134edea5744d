/*
 * Handles banner clicks: it tracks the click action, then opens linkUrl through an ACTION_VIEW
 * intent.
 */
package cn.garmevio.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class AdClickListener implements View.OnClickListener
{
	final AdBannerView owner;

	AdClickListener(final AdBannerView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		if(owner.clickAction != null)
		{
			owner.handleAction(owner.clickAction);
		}

		if(owner.linkUrl == null || owner.linkUrl.indexOf("http://") == -1)
		{
			return;
		}

		Uri uri = Uri.parse(owner.linkUrl);
		Intent tryIntent = new Intent(Intent.ACTION_VIEW, uri);
		Activity tempActivity = (Activity)owner.getContext();

		if(tempActivity != null)
		{
			try
			{
				tempActivity.startActivity(tryIntent);
			}
			catch(ActivityNotFoundException anfe)
			{
				// Shown when no activity can handle the link.
				Toast.makeText(owner.getContext(), "未安装浏览器,打开错误!", 200).show();
			}
		}
	}

}
