/*
 * Receives the result of a QQ bind. On failure it sends message 12, which MessageHandler routes to
 * onBindError. On success it stores the token fields in ShareConfigure and saves them. If a QQ
 * bind was pending, it also registers the account through syncBindAccount.
 */
package cn.garmevio.shareWeibo;

import cn.garmevio.config.ShareConfigure;

class QqBindListener implements ResultCallback {
    final ShareManager host;

    QqBindListener(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void onFailure(int code, String message) {
        this.host.handler.obtainMessage(12).sendToTarget();
    }

    @Override
    public void onSuccess(Object result) {
        // The save time is in whole seconds, e.g. 12345678 ms becomes "12345".
        String saveTime = String.valueOf(System.currentTimeMillis() / 1000L);
        AccessItem token = (AccessItem) result;
        String tokenStr = token.getAccessToken();
        String tokenExpire = token.getExpiresIn().trim();
        String userId = token.getUserName();
        String openId = token.getOpenId();
        // getRefreshToken supplies the value stored as the QQ user nick, and getUserName the value
        // stored as the username.
        String userName = token.getRefreshToken();
        ShareConfigure.setQqOpenid(openId);
        ShareConfigure.setQqToken(tokenStr);
        ShareConfigure.setQqSaveTime(saveTime);
        ShareConfigure.setQqUsername(userId);
        ShareConfigure.setQqUserNick(userName);
        ShareConfigure.setQqExpiresIn(tokenExpire);
        ShareConfigure.saveConfig(this.host.context);
        // The flag is cleared after the sync call, so each pending request registers the account
        // once; ShareLoginListener sets it before starting a bind.
        if (this.host.qqBindPending) {
            this.host.syncBindAccount("qq", userId, tokenStr, openId);
            this.host.qqBindPending = false;
        }

    }
}
