package cn.garmevio.shareWeibo;

import cn.garmevio.log.Logger;

class PostTokenTask implements Runnable {
    final ShareInfoUploader owner;
    private final String uid;
    private final String accessToken;
    private final String accessTokenSecret;
    private final String partner;
    private final String pocoId;

    PostTokenTask(ShareInfoUploader shareInfoUploader, String uid, String accessToken, String accessTokenSecret, String partner, String pocoId) {
        owner = shareInfoUploader;
        this.uid = uid;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.partner = partner;
        this.pocoId = pocoId;
    }

    @Override
    public void run() {
        String response = owner.postOAuthInfo(uid, accessToken, accessTokenSecret, partner, pocoId);
        Logger.debug("Share", "postTokenWithThread-->response:" + response);
    }
}
