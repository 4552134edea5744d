/*
 * Shares through the Weixin helpers when run. A non-empty shareUrl is sent as a web page with
 * shareText and the thumbnail; otherwise the image at picPath is sent. If either helper returns
 * false, message 15 is posted, which MessageHandler routes to onBindError.
 */
package cn.garmevio.shareWeibo;

class RequestRunnable implements Runnable {
    final ShareManager host;

    RequestRunnable(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void run() {
        boolean shareSuccess;
        if (this.host.shareUrl != null && !this.host.shareUrl.isEmpty()) {
            shareSuccess = ShareManager.shareWebpageToWeixin(this.host.context, this.host.shareUrl, this.host.shareText, "", this.host.thumbBitmap, false);
        } else {
            shareSuccess = ShareManager.shareImageToWeixin(this.host.context, this.host.picPath, this.host.thumbBitmap, false);
        }

        if (!shareSuccess) {
            this.host.handler.obtainMessage(15).sendToTarget();
        }

    }
}
