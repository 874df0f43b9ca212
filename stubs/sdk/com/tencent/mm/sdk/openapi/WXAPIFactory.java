/*
 * Stand-in for the WeChat SDK's WXAPIFactory (an outside SDK that no package registry serves);
 * NOT the real SDK. It hands out the stand-in StandInWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(appId);
    }
}
