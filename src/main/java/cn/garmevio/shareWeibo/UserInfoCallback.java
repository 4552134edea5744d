/*
 * On success, copies the saved Qzone token, expiry, openid, save time and nickname from
 * ShareConfigure into host fields (the nickname into extraText), then sends message 2 for
 * onQzoneBindSuccess; on failure it sends 3 for onBindError. The fields are set before the message
 * is sent, so the handler reads the new values.
 */
package cn.garmevio.shareWeibo;

import cn.garmevio.config.ShareConfigure;

class UserInfoCallback implements ShareListener {
    final ShareManager host;

    UserInfoCallback(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void onSuccess() {
        this.host.qzoneToken = ShareConfigure.getQzoneAccessToken();
        this.host.tokenExpireTime = ShareConfigure.getQzoneExpiresIn();
        this.host.qzoneUid = ShareConfigure.getQzoneOpenId();
        this.host.tokenStartTime = ShareConfigure.getQzoneSaveTime();
        this.host.extraText = ShareConfigure.getQzoneNickname();
        this.host.handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onFailure() {
        this.host.handler.obtainMessage(3).sendToTarget();
    }
}
