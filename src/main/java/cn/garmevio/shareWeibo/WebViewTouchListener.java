package cn.garmevio.shareWeibo;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the scroll container still until the OAuth page has loaded.
 */
class WebViewTouchListener implements View.OnTouchListener
{
	final WebViewActivity activity;

	WebViewTouchListener(WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return !activity.pageLoaded;
	}
}
