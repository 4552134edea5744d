/* Stand-in for the WeChat share SDK (a share service, not to be had here): it sees whether the WeChat app is installed and hands nothing to it. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
