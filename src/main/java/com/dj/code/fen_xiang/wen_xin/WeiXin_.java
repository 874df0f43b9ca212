/*
 * Shares a web page link to WeChat through the WeChat open SDK: the page URL, title, description
 * and a bitmap thumbnail from a WeiXin_Entity go into a webpage message and then into a send
 * request. init must run before run, because the IWXAPI handle used by the send is only assigned
 * in init. The flag picks the target: 0 a chat, 1 the timeline, 2 favorites.
 */
package com.dj.code.fen_xiang.wen_xin;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXin_ {
    /**
     * The same id is passed both to createWXAPI and to registerApp.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";//自己的appid
    private Context context;
    /**
     * Null until init() runs, so calling run() before init() fails when the request is sent.
     */
    private IWXAPI api;
    public WeiXin_(Context context) {
        this.context = context;
    }
    /**
     * 初始化并向微信注册appID
     */
    public void init() {
        // The third argument, true, is the SDK's signature-check option when the API object is
        // created.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);//通过应用appID注册到微信
    }
    /**
     * 分享到微信
     * @param flag
     */
    public void run(int flag,WeiXin_Entity entity) {
        // Takes no action of its own, so the flag rules of fx_web apply unchanged.
        fx_web(flag,entity);
    }
    /**
     *分享web
     */
    private void fx_web(int flag,WeiXin_Entity entity) {
        //分享链接
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = entity.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = entity.getTitle();
        msg.description = entity.getDescription();
        // The entity supplies its bitmap with the Context given to the constructor, and Util turns
        // it into the thumbnail bytes the SDK sends.
        msg.thumbData = Util.bmpToByteArray(entity.getBitmap(context),true);//缩略图，由bitmap转换
        //将WXMediaMessage转换为SendMessageToWX.Req类型才能发送出去
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request so its reply can be matched to it; for example "webpage" followed by
        // the current epoch milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //flag : 0-分享给微信好友，1-分享到微信朋友圈，2-分享到微信收藏
        switch (flag) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        api.sendReq(req);
    }
    private String buildTransaction(final String type) {
        // A null type gives only the millisecond count; otherwise the type is a prefix, so two
        // calls within the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
