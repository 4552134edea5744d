/*
 * Chrome client for the link page's WebView that copies each received page title into the title
 * view, skipping null titles or a missing view; progress updates only reach the default
 * implementation.
 */
package cn.garmevio.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {

    final LinkPage page;

    WebChromeHandler(LinkPage page){
        this.page = page;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view,title);
        if(page.titleView != null) {
            if(title != null) {
                page.titleView.setText(title);
            }
        }
    }
}
