package cn.garmevio.shareWeibo;

class UploadTask implements Runnable {
    final ShareManager owner;

    UploadTask(ShareManager shareManager) {
        owner = shareManager;
    }

    @Override
    public void run() {
        boolean success = true;
        if (owner.shareUrl == null || owner.shareUrl.isEmpty()) {
            if (!ShareManager.shareImageToWeixin(owner.context, owner.picPath, owner.thumbBitmap, true)) {
                success = false;
            }
        } else if (!ShareManager.shareWebpageToWeixin(owner.context, owner.shareUrl, owner.shareText, "", owner.thumbBitmap, true)) {
            success = false;
        }
        if (!success) {
            owner.handler.obtainMessage(15).sendToTarget();
        }
    }
}
