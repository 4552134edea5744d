/*
 * Handles the result of the Tencent login dialog for Qzone. On completion it reads access_token,
 * expires_in and openid from the JSON response. It stores them in ShareConfigure with the current
 * time in seconds and a fixed nickname, starts an OAuthHelper through ShareManager.runAsync, and
 * then reports success to the given ShareListener. Cancel, dialog error, a missing JSON field or
 * any other exception inside the try all report failure instead.
 */
package cn.garmevio.shareWeibo;

import android.content.Context;

import cn.garmevio.config.ShareConfigure;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QzoneAuthListener implements IUiListener {
    final ShareManager host;
    private final Context context;
    private final ShareListener callback;

    QzoneAuthListener(ShareManager manager, ShareListener listener, Context context) {
        this.host = manager;
        this.callback = listener;
        this.context = context;
    }

    @Override
    public void onCancel() {
        this.callback.onFailure();
    }

    @Override
    public void onComplete(Object response) {
        // The cast happens outside the try, so a response that is not a JSONObject throws
        // ClassCastException instead of calling onFailure.
        JSONObject jsonValues = (JSONObject) response;

        try {
            String accessToken = jsonValues.getString("access_token");
            String expireTime = jsonValues.getString("expires_in");
            String openId = jsonValues.getString("openid");
            String time = String.valueOf(System.currentTimeMillis() / 1000L);
            // The helper is created with 1 and given an AccessItem built from the new token,
            // expiry and openid before it is run.
            OAuthHelper helper = new OAuthHelper(1);
            AccessItem item = new AccessItem(accessToken, expireTime);
            item.setOpenId(openId);
            helper.setAccessItem(item);
            ShareConfigure.setQzoneAccessToken(accessToken);
            ShareConfigure.setQzoneExpiresIn(expireTime);
            ShareConfigure.setQzoneOpenId(openId);
            ShareConfigure.setQzoneSaveTime(time);
            ShareConfigure.setQzoneNickname("qzuser");
            ShareConfigure.saveConfig(this.context);
            // onSuccess is called as soon as runAsync returns, after the config has been saved.
            ShareManager.runAsync(helper, this.context);
            this.callback.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            this.callback.onFailure();
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onFailure();
        }

    }

    @Override
    public void onError(UiError e) {
        String msg = "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
        this.callback.onFailure();
    }
}
