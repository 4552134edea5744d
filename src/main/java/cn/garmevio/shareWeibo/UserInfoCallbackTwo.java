/*
 * Follows the same steps as UserInfoCallback. Success loads the saved Qzone token, expiry, openid,
 * save time and nickname into host fields, the nickname going to extraText, and then sends message
 * 2; failure sends 3. The message goes out only after every field is set.
 */
package cn.garmevio.shareWeibo;

import cn.garmevio.config.ShareConfigure;

class UserInfoCallbackTwo implements ShareListener {
    final ShareManager host;

    UserInfoCallbackTwo(ShareManager manager) {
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
