package cn.garmevio.shareWeibo;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the page once AuthWebViewClient has caught the result, unless it is already destroyed.
 */
class WebViewHandler extends Handler
{
	final WebViewActivity activity;

	WebViewHandler(WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (!activity.destroyed)
			activity.closeActivity();
	}
}
