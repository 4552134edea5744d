package cn.garmevio.shareWeibo;

import org.json.JSONException;
import org.json.JSONObject;

import cn.garmevio.http.FileResponseHandler;
import cn.garmevio.log.Logger;

class UploadCallback extends FileResponseHandler {
    final ShareManager host;
    private final boolean linkOnly;

    UploadCallback(ShareManager sm, boolean onlyExtractLink) {
        super();
        host = sm;
        linkOnly = onlyExtractLink;
    }

    @Override
    public void onError(int status, String body) {
        if (status != 200) {
            host.handler.obtainMessage(8194).sendToTarget();
        }
    }

    @Override
    public void onProgress(long total, long written) {
        if (host.shareCallback != null) {
            host.shareCallback.onProgress(written, total);
        }
    }

    @Override
    public void onSuccess(String response) {
        String statusMsg = null;
        String link = null;
        Logger.debug("UPLOAD", "返回消息" + response);
        if (response != null) {
            try {
                JSONObject result = new JSONObject(response);
                if (result.has("Result")) {
                    JSONObject data = result.getJSONObject("Result");
                    if (data.has("ResultMessage")) {
                        statusMsg = data.getString("ResultMessage");
                        Logger.debug("SSCC", "返回resultMsg=>" + statusMsg);
                    }
                    if (data.has("share_img_link")) {
                        link = data.getString("share_img_link");
                        host.handler.obtainMessage(8199, link).sendToTarget();
                    }
                    if (data.has("show_id")) {
                        host.bindType = data.getInt("show_id");
                        host.handler.obtainMessage(8198).sendToTarget();
                        Logger.debug("SSCC", "返回mShowId=>" + host.bindType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (linkOnly) {
            if (statusMsg != null && statusMsg.equals("success")) {
                if (link == null || link.equals("")) {
                    if (host.bindExtra == null || host.bindExtra.equals("")) {
                        Logger.debug("SSMM", "link服务器返回分享链接错误");
                        host.handler.obtainMessage(8194).sendToTarget();
                        return;
                    }
                    host.shareUrl = host.bindExtra;
                    Logger.debug("SSMM", "link网络默认分享链接" + host.shareUrl);
                    host.handler.obtainMessage(8193).sendToTarget();
                    return;
                }
                host.shareUrl = link;
                Logger.debug("SSMM", "link服务器返回分享链接" + link);
                host.handler.obtainMessage(8193).sendToTarget();
            } else {
                host.handler.obtainMessage(8194).sendToTarget();
            }
        } else if (host.bindTag == null || !host.bindTag.equals("img")) {
            if (host.bindTag == null || !host.bindTag.equals("link")) {
                host.handler.obtainMessage(8194).sendToTarget();
            } else if (statusMsg == null || !statusMsg.equals("success")) {
                host.handler.obtainMessage(8194).sendToTarget();
            } else if (link == null || link.equals("")) {
                if (host.bindExtra == null || host.bindExtra.equals("")) {
                    Logger.debug("SSMM", "link服务器返回分享链接错误");
                    host.handler.obtainMessage(8194).sendToTarget();
                    return;
                }
                host.shareUrl = host.bindExtra;
                Logger.debug("SSMM", "link网络默认分享链接" + host.shareUrl);
                host.handler.obtainMessage(8193).sendToTarget();
            } else {
                host.shareUrl = link;
                Logger.debug("SSMM", "link服务器返回分享链接" + link);
                host.handler.obtainMessage(8193).sendToTarget();
            }
        } else {
            host.shareUrl = host.bindValue;
            Logger.debug("SSMM", "img分享defaultUrl" + host.bindValue);
            host.handler.obtainMessage(8193).sendToTarget();
        }
    }

    @Override
    public void onFailure(Throwable error, int errorCode, String msg) {
        host.handler.obtainMessage(8194).sendToTarget();
    }

    @Override
    public void onFinish() {
        host.handler.obtainMessage(8196).sendToTarget();
    }
}
