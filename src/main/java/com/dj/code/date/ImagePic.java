/*
 * Displays a network image in an ImageView through Universal-Image-Loader's singleton, using
 * loading and failure placeholders, memory and disk caching, EXIF orientation, and RGB_565
 * bitmaps.
 */
package com.dj.code.date;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 网络图片异步加载（Universal-Image-Loader，配置见 brainApplication.configImageLoader）
 */
public class ImagePic {
	/**
	 * @param loadingImg 加载期间显示的图片
	 * @param failImg    地址为空或加载失败时显示的图片
	 * @param width      解码的目标宽度
	 * @param height     解码的目标高度
	 */
	public static void loadImage(String url, ImageView imageView, int loadingImg, int failImg, int width, int height) {
		// 没有绑定的控件不加载
		if (imageView == null) {
			return;
		}
		// A new options object is built on each call. RGB_565 uses 2 bytes per pixel instead of 4
		// and has no alpha channel.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImg)
				.showImageForEmptyUri(failImg)
				.showImageOnFail(failImg).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageSize sets the target decode size. The two trailing nulls mean no loading listener
		// and no progress listener.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options,
				new ImageSize(width, height), null, null);
	}
}
