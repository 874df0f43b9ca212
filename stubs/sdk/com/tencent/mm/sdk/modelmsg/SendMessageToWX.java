/*
 * Stand-in for the WeChat SDK's SendMessageToWX (an outside SDK that no package registry serves);
 * NOT the real SDK. The share request and its target scenes.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        /** 分享给微信好友 / 分享到朋友圈 / 分享到微信收藏 */
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
