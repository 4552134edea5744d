/*
 * Receives the Sina bind result. Failure sends message 7, which calls onBindError. Success stores
 * the token, ids and expiry in ShareConfigure, with the token secret and refresh token set to
 * empty. It also copies the token into host.sinaToken, starts an account upload through
 * ShareInfoUploader, and finally sends message 6, which calls onSinaBindSuccess.
 */
package cn.garmevio.shareWeibo;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class SinaBindListener implements ResultCallback {
    final ShareManager host;

    SinaBindListener(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void onFailure(int code, String message) {
        this.host.handler.obtainMessage(7).sendToTarget();
        if (message != null && message.length() != 0 && !message.equals("webnull")) {
            message.indexOf("login_denied");
        }

    }

    @Override
    public void onSuccess(Object result) {
        String saveTime = String.valueOf(System.currentTimeMillis() / 1000L);
        AccessItem token = (AccessItem) result;
        String tokenStr = token.getAccessToken();
        String tokenExpire = token.getExpiresIn().trim();
        String userId = token.getUserName();
        String userName = token.getRefreshToken();
        String openId = token.getOpenId();
        // The openid from the result is saved as the Sina id; ShareLoginListener checks this id,
        // together with the token, to decide whether Sina is already bound.
        ShareConfigure.setSinaId(openId);
        ShareConfigure.setSinaToken(tokenStr);
        ShareConfigure.setSinaSaveTime(saveTime);
        ShareConfigure.setSinaTokenSecret("");
        ShareConfigure.setSinaUsername(userId);
        ShareConfigure.setSinaUserNick(userName);
        ShareConfigure.setSinaRefreshToken("");
        ShareConfigure.setSinaExpiresIn(tokenExpire);
        ShareConfigure.saveConfig(this.host.context);
        // sinaToken receives the new Sina access token, which shareToSina reads.
        this.host.sinaToken = tokenStr;
        ShareInfoUploader shareUploader = new ShareInfoUploader(this.host.context);
        shareUploader.uploadAsync(openId, tokenStr, "", "sinaweibo2", ShareConfigure.getUid());
        // Message 6 is sent only after the config has been saved and the upload started.
        this.host.handler.obtainMessage(6).sendToTarget();
        Logger.debug("bang", "-- bindSinaSuccess--0 ");
    }
}
