/* Stand-in for the WeChat share SDK (a share service, not to be had here): it sees whether the WeChat app is installed and hands nothing to it. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
