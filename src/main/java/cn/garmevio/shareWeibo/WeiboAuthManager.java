package cn.garmevio.shareWeibo;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.garmevio.dynamicload.internal.DLIntent;
import cn.garmevio.dynamicload.internal.DLPluginManager;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.DownloadUtils;
import cn.garmevio.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAuthManager {

    OAuthHelper apiClient;
    String redirectUri;
    int authType;
    ResultCallback listener;

    private String cachedToken = null;
    private String cachedSecret = null;
    private String cachedCode = null;
    private String cachedUid = null;
    private String cachedError = null;
    private String cachedErrorDesc = null;
    private Handler mainHandler = null;

    private WeiboShareListener sessionHolder = null;


    Context context = null;

    static void startAuthPage(WeiboAuthManager manager, String url, String callback) {
        manager.openAuthPage(url, callback);
    }

    private void postResult(Object data) {
        mainHandler.post(new ObjectCallbackTask(this, data));
    }

    private void openAuthPage(String url, String callback) {
        DLPluginManager pluginManager = DLPluginManager.getInstance(context);
        DLIntent intent = new DLIntent("cn.garmevio.jane", "cn.garmevio.shareWeibo.WebViewActivity");
        intent.setAction("com.beauty.oauth.app");
        intent.setData(Uri.parse(url));
        intent.putExtra("callback", callback);
        pluginManager.startPluginActivity(context, intent);
    }

    public WeiboAuthManager(Context c) {
        context = c;
    }

    public void stop() {
        if (context != null && receiver != null) {
            try {
                unregisterReceiver();
            } catch (Exception ex) {
            }
        }
    }

    public void start3(int type, ResultCallback callback) {
        apiClient = new OAuthHelper(type);
        redirectUri = apiClient.redirectUri;
        authType = type;

        if (callback != null) {
            listener = callback;
            mainHandler = new Handler();

            new Thread(new PageLoadTask(this)).start();
        }
    }

    public void handleResult(String strResult) throws JSONException {
        switch (this.authType) {
            case 8: {
                handleBindResult(strResult);
                break;
            }
            case 7: {
                handleCodeResult(strResult);
                break;
            }
            case 1: {
                handleTokenResult(strResult);
                break;
            }
        }
    }

    public void handleCodeResult(String strResult) throws JSONException {
        Bundle values = ResponseParser.parseQueryParams(strResult.toString(), this.redirectUri);

        String authorizationCode = values.getString("code");

        if (authorizationCode == null || authorizationCode.trim().length() <= 0) {
            String error = values.getString("error");
            String errorDescription = values.getString("error_description");

            postError("错误:" + error + ",\n错误详情:" + errorDescription);
            return;
        }

        String responseString = apiClient.requestAccessToken(authorizationCode);
        if (responseString == null || responseString.trim().length() <= 0) {
            postError("授权失败,无法获取access token");
            return;
        }

        JSONObject resultObj = ResponseParser.parseJsonObject(responseString);
        String expires_in = resultObj.getString("expires_in");
        String uid = resultObj.getString("uid");
        String access_token = resultObj.getString("access_token");
        AccessItem bindObj = new AccessItem(access_token, expires_in);
        bindObj.setOpenId(uid);

        if (uid != null && uid.trim().length() > 0) {
            Logger.debug(logTag, "新浪uid-->" + uid);
        } else {
            String error = resultObj.getString("error");
            String errorDescription = resultObj.getString("error_description");

            postError("错误:" + error + ",\n错误详情:" + errorDescription);
            return;
        }

        //头像、昵称所获得到的
        OAuthHelper userHelper = new OAuthHelper(7);
        userHelper.setAccessItem(bindObj);

        String userResult = userHelper.getWeiboUserInfo();
        try {
            if (!TextUtils.isEmpty(userResult)) {
                JSONObject userObj = new JSONObject(userResult);
                if (!userObj.isNull("name")) {
                    String name = null;
                    String nick = null;
                    if (!userObj.isNull("name")) {
                        name = userObj.getString("name");
                        nick = userObj.getString("screen_name");
                        bindObj.setUserName(name);
                        bindObj.setRefreshToken(nick);
                    }
                    if (!userObj.isNull("profile_image_url")) {
                        // 保存头像
                        FileUtils.deleteFile(FileUtils.getStoragePath() + "PocoJane/appdata/Resource/ShareHead/" + "sina.img");
                        String strHeadPath = userObj.getString("profile_image_url");
                        DownloadUtils.downloadToDir(strHeadPath, FileUtils.getStoragePath() + "PocoJane/appdata/Resource/ShareHead/", "sina.img");
                    }
                }
                userHelper.followWeiboUser();
            }
        } catch (Exception ex) {
        }

        postResult(bindObj);
    }

    /**
     * 处理从QQ返回的access token
     */
    public void handleTokenResult(String responseString) throws JSONException {
        Bundle values = ResponseParser.parseQueryParams(responseString.toString(), this.redirectUri);

        String accessToken = values.getString("access_token");
        String expiresIn = values.getString("expires_in");

        if (accessToken == null || accessToken.trim().length() <= 0) {
            String error = values.getString("error");
            String errorDescription = values.getString("error_description");

            postError("错误:" + error + ",\n错误详情:" + errorDescription);
            return;
        }

        this.apiClient.setAccessItem(new AccessItem(accessToken, expiresIn));

        String responseString1 = apiClient.requestOpenId();
        JSONObject resultObj = ResponseParser.parseJsonObject(responseString1);

        int error = 0;
        String errorDescription = "";
        try {
            error = resultObj.getInt("error");
            errorDescription = resultObj.getString("error_description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (error != 0) {
            postError(errorDescription);
            return;
        }

        String openId = resultObj.getString("openid");
        AccessItem bindObject = new AccessItem(accessToken, expiresIn);
        bindObject.setOpenId(openId);

        OAuthHelper userHelper = new OAuthHelper(1);
        userHelper.setAccessItem(bindObject);
        String userResult = userHelper.getQqUserInfo();
        if (userResult != null) {
            try {
                JSONObject userObj = new JSONObject(userResult);
                bindObject.setUserName(userObj.getString("nickname"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        postResult(bindObject);
    }

    WebResultReceiver receiver = null;

    final void registerReceiver() {
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new WebResultReceiver(this);

                IntentFilter filter = new IntentFilter();
                filter.addAction("com.beauty.oauth.app");
                try {
                    context.registerReceiver(this.receiver, filter);
                } catch (Exception ex) {
                }
            }
        }
        return;
    }

    final void unregisterReceiver() {
        synchronized (this) {
            try {
                context.unregisterReceiver(this.receiver);
            } catch (Exception ex) {
            }
            this.receiver = null;
        }
        return;
    }

    private Runnable pendingTask = null;
    private Runnable settingsPrompt;

    {
        settingsPrompt = new SettingsPrompt(this);
    }

    private String logTag = getClass().getName();



    final void postError(String message) {
        this.mainHandler.post(new StringCallbackTask(this, message));
    }

    private void handleBindResult(String strResult) {
        if (strResult != null && strResult.length() > 0) {
            Bundle resultBundle = ResponseParser.parseQueryParams(strResult.toString(), this.redirectUri);

            String access_token_expire_in = resultBundle.getString("expires_in");
            String openid = resultBundle.getString("openid");
            String access_token = resultBundle.getString("access_token");

            if (access_token != null && access_token.length() > 0 && openid != null && openid.length() > 0) {
                AccessItem bindObject = new AccessItem(access_token, access_token_expire_in);
                bindObject.setOpenId(openid);

                OAuthHelper userHelper = new OAuthHelper(8);
                userHelper.setAccessItem(bindObject);

                String userResult = userHelper.getTencentUserInfo();
                try {
                    if (!TextUtils.isEmpty(userResult)) {
                        JSONObject jsonResult = new JSONObject(userResult);
                        String data = jsonResult.getString("data");
                        JSONObject userObj = new JSONObject(data);

                        bindObject.setUserName(userObj.getString("name"));
                        bindObject.setRefreshToken(userObj.getString("nick"));
                        postResult(bindObject);
                    } else {
                        postError("绑定失败,无法获取用户昵称");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    postError("绑定失败,无法获取用户昵称");
                }
            } else {
                postError("绑定腾讯微博失败");
            }
        } else {
            postError("绑定腾讯微博失败");
        }
    }
}
