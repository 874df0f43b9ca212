/*
 * Stand-in for the WeChat SDK's WXMediaMessage (an outside SDK that no package registry serves);
 * NOT the real SDK. The shared content: the web page, its title, description and thumbnail bytes.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
