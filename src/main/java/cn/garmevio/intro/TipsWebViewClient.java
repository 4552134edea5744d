/*
 * Logs each link the page navigates to and loads it in the same WebView; returning true stops the
 * system from handing it to another app.
 */
package cn.garmevio.intro;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.garmevio.log.Logger;

class TipsWebViewClient extends WebViewClient {

	final TipsView owner;

	TipsWebViewClient(TipsView tipsview) {
		super();
		this.owner = tipsview;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug("intro", "url --> " + url);
		view.loadUrl(url);
		return true;
	}

}
