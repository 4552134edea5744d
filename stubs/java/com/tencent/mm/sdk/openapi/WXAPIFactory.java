/* Stand-in for the WeChat share SDK (a share service, not to be had here): it sees whether the WeChat app is installed and hands nothing to it. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            public int getWXAppSupportAPI() {
                return 0;
            }

            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
