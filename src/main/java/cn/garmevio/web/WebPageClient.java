/*
 * Page client for the link page's WebView that notifies LinkPage through onPageLoaded when each
 * page finishes loading.
 */
package cn.garmevio.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

    final LinkPage page;

    WebPageClient(LinkPage page){
        this.page = page;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        page.onPageLoaded();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            String url) {
        // Loading the URL here and returning true keeps each clicked link, whatever its scheme,
        // inside this WebView instead of handing it to another app.
        view.loadUrl(url);
        return true;
    }

}
