/*
 * Gives the avatar cache directory under external storage, creating it when it is missing, and
 * writes bitmaps there as JPEG at quality 100.
 */
package com.dj.code.utils.check_header_pic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片的缓存目录（外部存储 dangjian/cache/，FileProvider 的 external-path 覆盖它）
 */
public class SDPathUtils {

    /** 缓存目录，以 "/" 结尾，不存在时创建 */
    public static String getCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "dangjian/cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing slash lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }

    /** 把图片以 JPEG 存到缓存目录下的 fileName */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        // Calling getCachePath here creates the directory first if needed. A file with the same
        // name is overwritten, the stream is closed automatically, and an IOException is printed,
        // not thrown.
        try (FileOutputStream out = new FileOutputStream(new File(getCachePath(), fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
