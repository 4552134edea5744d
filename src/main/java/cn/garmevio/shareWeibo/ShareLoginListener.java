/*
 * Handles a login result by account type. Type 1 stores the account in ShareConfigure, with md5Hex
 * of the token as the password, and sends message 10, which calls onBindCancelled. Types 2, 3 and
 * 10004 look for stored Sina, QQ or Qzone credentials and go straight on when they exist.
 * Otherwise qzoneStep records the type, a pending flag is set and the matching bind is started.
 * Any other type sets qzoneStep to -1.
 */
package cn.garmevio.shareWeibo;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;
import cn.garmevio.share3.LoginResultListener;

class ShareLoginListener implements LoginResultListener {
    final ShareManager host;

    ShareLoginListener(ShareManager manager) {
        this.host = manager;
    }

    @Override
    public void onResult(int type, String id, String token, String account, String nick) {
        if (type == 1) {
            // A null or empty account makes type 1 do nothing: nothing is saved and no message is
            // sent.
            if (account != null && account.length() > 0) {
                ShareConfigure.setUid(account);
                // The account argument becomes the uid and host.accountUid, while id becomes the
                // username.
                ShareConfigure.setUsername(id);
                ShareConfigure.setNick(nick);
                ShareConfigure.setPsw(ShareManager.md5Hex(token));
                ShareConfigure.saveConfig(this.host.context);
                this.host.accountUid = account;
                Logger.debug("Share", "id-" + account + "  account-" + id + "  nick-" + nick);
                this.host.handler.obtainMessage(10).sendToTarget();
            }
        } else {
            Logger.debug("Share", "type != POCO");
            switch (type) {
                case 2:
                    // Sina counts as bound only when both the stored id and token are non-empty;
                    // then message 6 runs onSinaBindSuccess.
                    if (ShareConfigure.getSinaId() != null && ShareConfigure.getSinaId().length() > 0 && ShareConfigure.getSinaToken() != null && ShareConfigure.getSinaToken().length() > 0) {
                        this.host.handler.obtainMessage(6).sendToTarget();
                    } else {
                        this.host.qzoneStep = type;
                        this.host.sinaBindPending = true;
                        Logger.debug("Share", "bindSina2(true)");
                        // Without stored credentials, sinaBindPending is set before
                        // logoutAndClearCookies(true) is called.
                        this.host.logoutAndClearCookies(true);
                    }
                    break;
                case 3:
                    // Only when the QQ username, token and openid are all non-empty are they
                    // passed straight to syncBindAccount.
                    if (ShareConfigure.getQqUsername() != null && ShareConfigure.getQqUsername().length() > 0 && ShareConfigure.getQqToken() != null && ShareConfigure.getQqToken().length() > 0 && ShareConfigure.getQqOpenid() != null && ShareConfigure.getQqOpenid().length() > 0) {
                        this.host.syncBindAccount("qq", ShareConfigure.getQqUsername(), ShareConfigure.getQqToken(), ShareConfigure.getQqOpenid());
                    } else {
                        this.host.qzoneStep = type;
                        // qqBindPending lets QqBindListener.onSuccess call syncBindAccount later
                        // and then clear the flag.
                        this.host.qqBindPending = true;
                        this.host.resetBindState();
                    }
                    break;
                case 10004:
                    // With a stored openid and token, message 2 runs onQzoneBindSuccess. Otherwise
                    // bindQzone runs with LoginRetryCallback, which sends 2 or 3 when it finishes.
                    if (ShareConfigure.getQzoneOpenId() != null && ShareConfigure.getQzoneOpenId().length() > 0 && ShareConfigure.getQzoneAccessToken() != null && ShareConfigure.getQzoneAccessToken().length() > 0) {
                        this.host.handler.obtainMessage(2).sendToTarget();
                    } else {
                        this.host.qzoneStep = type;
                        this.host.qqShareFlag = true;
                        this.host.bindQzone(this.host.context, new LoginRetryCallback(this));
                    }
                    break;
                default:
                    this.host.qzoneStep = -1;
            }
        }

    }
}
