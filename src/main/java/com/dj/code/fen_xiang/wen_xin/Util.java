/*
 * Encodes a Bitmap as a PNG byte array for a WeChat share thumbnail, optionally recycling the
 * source.
 */
package com.dj.code.fen_xiang.wen_xin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享的工具类
 */
public class Util {
    /** Bitmap 压缩为 PNG 字节数组（用作 WXMediaMessage.thumbData），needRecycle 为 true 时回收 bmp */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress, and the byte array comes from the stream, so it is
            // unaffected. The caller must not use bmp afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
