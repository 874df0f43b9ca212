/*
 * Stand-in for the WeChat SDK's API object (an outside SDK that no package registry serves); NOT
 * the real SDK. The WeChat app is not on this machine, so nothing is shared: sendReq reports what
 * it would send to WeChat in the log and keeps the last request in lastReq.
 */
package com.tencent.mm.sdk.openapi;

import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class StandInWXAPI implements IWXAPI {
    /** The app id last registered, and the last request handed to sendReq. */
    public static String registeredAppId;
    public static SendMessageToWX.Req lastReq;

    private final String appId;

    StandInWXAPI(String appId) {
        this.appId = appId;
    }

    @Override
    public void registerApp(String appId) {
        registeredAppId = appId;
    }

    @Override
    public void sendReq(SendMessageToWX.Req req) {
        lastReq = req;
        WXMediaMessage msg = req.message;
        Log.i("WXAPI", "app " + appId + " would send to WeChat (scene " + req.scene + ", transaction "
                + req.transaction + "): title \"" + msg.title + "\", description \"" + msg.description
                + "\", url " + (msg.mediaObject == null ? null : msg.mediaObject.webpageUrl)
                + ", thumbnail " + (msg.thumbData == null ? 0 : msg.thumbData.length) + " bytes");
    }
}
