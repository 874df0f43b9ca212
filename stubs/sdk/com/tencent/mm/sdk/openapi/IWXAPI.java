/*
 * Stand-in for the WeChat SDK's IWXAPI (an outside SDK that no package registry serves); NOT the
 * real SDK. Only the members this app calls. The WeChat app is not here: see StandInWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    /** Registers the app id with WeChat. */
    void registerApp(String appId);

    /** Hands a share request to WeChat. */
    void sendReq(SendMessageToWX.Req req);
}
