/*
 * Image helpers for the avatar. toRoundBitmap crops the centred square and masks it to a circle.
 * comp lowers JPEG quality and then downsamples. SavePicInLocal writes a bitmap as JPEG to a fixed
 * file on external storage. None of them recycle the input bitmap.
 */
package com.dj.code.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像处理：裁成圆形显示、压缩、保存为待上传的头像文件
 */
public class CommonUtil {

    /** 保存位置：更换头像界面上传的默认文件 dangjian/user_icon.jpg */
    private static final String PHOTO_DIR = "dangjian";
    /**
     * Each save overwrites this same file.
     */
    private static final String PHOTO_FILE_NAME = "user_icon.jpg";

    /** 取图片中间的正方形，裁成圆形 */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Trace: a 400x300 bitmap gives size 300, left 50 and top 0, so the middle 300x300 square
        // is used.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle is drawn first as a mask. SRC_IN then keeps bitmap pixels only inside it,
        // leaving the corners transparent, which needs ARGB_8888.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** 压缩：JPEG 质量逐步降低到 100KB 以内，再按 480x800 以内缩小 */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division lets up to 103,423 bytes pass. Quality drops 100, 90, … down to 10 at
        // most, so there are at most nine re-encodes.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Trace: 1920x1080 gives 1920 > 480, so 2; 960 > 480, so 4; 480 and 270 fit, so the decode
        // is about 480x270.
        while (options.outWidth / sampleSize > 480 || options.outHeight / sampleSize > 800) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The result is decoded from the compressed JPEG, so it carries that quality loss.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** 把图片以 JPEG 写入 外部存储/dangjian/user_icon.jpg */
    public static void SavePicInLocal(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // try-with-resources closes the stream even if compress fails, and an IOException is only
        // printed.
        try (FileOutputStream out = new FileOutputStream(new File(dir, PHOTO_FILE_NAME))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
