/*
 * Background thread that registers a partner login with the server. It builds a parameter map and
 * posts it through ShareManager.postCreateBindAccount. On a result it stores the returned uid,
 * name and password in ShareConfigure, starts an upload and sends message 10. A null result posts
 * BindFailRunnable to the handler instead.
 */
package cn.garmevio.shareWeibo;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

import java.util.HashMap;

class ThirdPartyBindThread extends Thread {
    final ShareManager host;
    private final String sid;
    private final String token;
    private final String partner;
    private final String openId;

    ThirdPartyBindThread(ShareManager manager, String partner, String sid, String token, String openId) {
        this.host = manager;
        this.partner = partner;
        this.sid = sid;
        this.token = token;
        this.openId = openId;
    }

    @Override
    public void run() {
        HashMap map = new HashMap();
        map.put("ctype", "poco_beautycamera_android");
        map.put("partner", this.partner);
        map.put("sid", this.sid);
        map.put("token", this.token);
        // Only the "qq" partner adds ver and openid; other partners send no openid.
        if (this.partner.equals("qq")) {
            map.put("ver", "2");
            map.put("openid", this.openId);
        }

        // The token is sent a second time, as secret.
        map.put("secret", this.token);
        map.put("atype", "oauth");
        BindInfo info = ShareManager.postCreateBindAccount(map);
        if (info != null) {
            ShareConfigure.setUid(info.uid);
            // A null or empty nickname falls back to the uid.
            if (info.nickname != null && info.nickname.length() > 0) {
                ShareConfigure.setUsername(info.nickname);
            } else {
                ShareConfigure.setUsername(info.uid);
            }

            // The nick is cleared rather than taken from the result.
            ShareConfigure.setNick("");
            ShareConfigure.setPsw(info.psw);
            ShareConfigure.saveConfig(this.host.context);
            this.host.accountUid = info.uid;
            ShareInfoUploader uploader = new ShareInfoUploader(this.host.context);
            String psw = ShareConfigure.getPsw();
            // The uid is passed twice, and the password is read back from ShareConfigure right
            // after being set from info.psw.
            uploader.uploadAsync(info.uid, info.uid, psw, "pocoweibo", ShareConfigure.getUid());
            Logger.debug("Share", "用其他账户绑定Poco微博成功");
            this.host.handler.obtainMessage(10).sendToTarget();
        } else {
            // BindFailRunnable goes through handler.post so the dialog call runs on the handler's
            // thread rather than this worker thread.
            this.host.handler.post(new BindFailRunnable(this));
        }

    }
}
