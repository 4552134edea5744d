package cn.garmevio.shareWeibo;

class TokenResultHandler implements TokenResultListener {
    final ShareManager owner;

    TokenResultHandler(ShareManager shareManager) {
        owner = shareManager;
    }

    @Override
    public void onResult(boolean ok, String message, String shareTag) {
        owner.shareTag = null;
        if (ok) {
            if (shareTag != null) {
                owner.shareTag = shareTag;
            }
            owner.handler.obtainMessage(8).sendToTarget();
            return;
        }
        owner.handler.obtainMessage(9).sendToTarget();
    }
}
