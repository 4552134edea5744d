/*
 * Handles downloads requested by the link page's WebView by asking in a non-cancelable dialog
 * whether to fetch the file; the positive button goes back, the negative one opens the URL
 * externally.
 */
package cn.garmevio.web;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.DownloadListener;

class DownloadHandler implements DownloadListener {

    final LinkPage page;

    DownloadHandler(LinkPage page){
        this.page = page;
    }

    //监听下载功能
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        Log.i("bbb","url:"+url);
        // The name shown is the text after the last slash, e.g. "c.zip" for "a/b/c.zip"; with no
        // slash, lastIndexOf gives -1 and the whole URL is used.
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(page.context);
        builder.setCancelable(false);
        builder.setMessage("是否下载" + fileName);
        builder.setPositiveButton("否", new CancelClickListener(this));
        builder.setNegativeButton("是", new OpenUrlClickListener(this,url));

        builder.show();
    }
}
