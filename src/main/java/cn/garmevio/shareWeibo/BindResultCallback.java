/*
 * Turns a token result into a handler message: 4 on success, which MessageHandler routes to
 * onShareSuccess, or 5 on failure, which goes to the share-failed callback.
 */
package cn.garmevio.shareWeibo;

class BindResultCallback implements TokenResultListener {
    final ShareManager host;

    BindResultCallback(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void onResult(boolean success, String type, String errorMsg) {
        if (success) {
            this.host.handler.obtainMessage(4).sendToTarget();
        } else {
            this.host.handler.obtainMessage(5).sendToTarget();
        }

    }
}
