package cn.garmevio.shareWeibo;

import android.view.View;

/**
 * The title bar's back button: closes the page without a result.
 */
class WebViewCloseListener implements View.OnClickListener
{
	final WebViewActivity activity;

	WebViewCloseListener(WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.closeActivity();
	}
}
