/* Stand-in for the WeChat share SDK (a share service, not to be had here): it sees whether the WeChat app is installed and hands nothing to it. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
