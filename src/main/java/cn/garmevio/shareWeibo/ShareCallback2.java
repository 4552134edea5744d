/*
 * Forwards a share result to the handler: message 0 on success, which calls onShareSuccess, or 1
 * on failure.
 */
package cn.garmevio.shareWeibo;

class ShareCallback2 implements ShareListener {
    final ShareManager host;

    ShareCallback2(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void onSuccess() {
        this.host.handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void onFailure() {
        this.host.handler.obtainMessage(1).sendToTarget();
    }
}
