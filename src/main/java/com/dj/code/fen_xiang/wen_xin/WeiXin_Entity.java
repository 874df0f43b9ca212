/*
 * Holds a WeChat web-page share: title, URL, description and a drawable resource id for the
 * thumbnail, which getBitmap decodes into a new Bitmap on each call.
 */
package com.dj.code.fen_xiang.wen_xin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 微信网页分享的内容：标题、链接、描述，r_pic 为缩略图的图片资源。
 */
public class WeiXin_Entity {
    private String description;
    /**
     * Has only a setter and is read only through getBitmap. It stays 0 if never set.
     */
    private int r_pic;
    private String title;
    private String url;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setR_pic(int r_pic) {
        this.r_pic = r_pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 缩略图：把 r_pic 资源解码为 Bitmap */
    public Bitmap getBitmap(Context context) {
        // decodeResource returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(), r_pic);
    }
}
