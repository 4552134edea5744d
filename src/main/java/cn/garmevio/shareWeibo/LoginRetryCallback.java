/*
 * Passes a retried Qzone bind result from ShareLoginListener to the handler: 2 on success, which
 * runs onQzoneBindSuccess, or 3 on failure, which runs onBindError.
 */
package cn.garmevio.shareWeibo;

class LoginRetryCallback implements ShareListener {
    final ShareLoginListener owner;

    LoginRetryCallback(ShareLoginListener listener) {
        this.owner = listener;
    }

    @Override
    public void onSuccess() {
        this.owner.host.handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onFailure() {
        this.owner.host.handler.obtainMessage(3).sendToTarget();
    }
}
