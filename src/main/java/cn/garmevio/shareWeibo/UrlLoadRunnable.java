/*
 * Posts a weibo whose text is shareText and shareUrl joined with no separator, with the image at
 * picPath attached.
 */
package cn.garmevio.shareWeibo;

class UrlLoadRunnable implements Runnable {
    final ShareManager host;

    UrlLoadRunnable(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void run() {
        this.host.postWeiboWithPic(this.host.shareText + this.host.shareUrl, this.host.picPath);
    }
}
