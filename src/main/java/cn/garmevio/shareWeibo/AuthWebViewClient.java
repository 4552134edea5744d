package cn.garmevio.shareWeibo;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the OAuth page: the redirect to callbackUrl carries the result, which is kept in
 * resultData (sent by the activity's broadcast) and closes the page instead of being loaded.
 */
class AuthWebViewClient extends WebViewClient
{
	final WebViewActivity activity;

	AuthWebViewClient(WebViewActivity activity)
	{
		this.activity = activity;
	}

	private boolean catchResult(String url)
	{
		if (url == null || activity.callbackUrl == null || activity.callbackUrl.length() == 0 || !url.startsWith(activity.callbackUrl))
			return false;
		activity.resultData = url;
		activity.handler.sendEmptyMessage(0);
		return true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return catchResult(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (catchResult(url))
		{
			view.stopLoading();
			return;
		}
		super.onPageStarted(view, url, favicon);
		if (activity.loadingIndicator != null)
			activity.loadingIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.pageLoaded = true;
		if (activity.loadingIndicator != null)
			activity.loadingIndicator.setVisibility(View.GONE);
	}
}
