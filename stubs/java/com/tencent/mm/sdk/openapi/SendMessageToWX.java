/* Stand-in for the WeChat share SDK (a share service, not to be had here): it sees whether the WeChat app is installed and hands nothing to it. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
