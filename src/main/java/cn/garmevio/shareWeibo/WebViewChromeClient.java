package cn.garmevio.shareWeibo;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in the activity's progress bar, which hides at 100.
 */
class WebViewChromeClient extends WebChromeClient
{
	final WebViewActivity activity;

	WebViewChromeClient(WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
