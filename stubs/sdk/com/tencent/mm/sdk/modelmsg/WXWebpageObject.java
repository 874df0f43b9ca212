/*
 * Stand-in for the WeChat SDK's WXWebpageObject (an outside SDK that no package registry serves);
 * NOT the real SDK. A web page to share: its address.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
