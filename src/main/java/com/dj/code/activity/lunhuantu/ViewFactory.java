/*
 * Creates banner ImageViews by inflating view_banner, sizing each one to the full width reported
 * by sugar_get_width_height with a height of 9/50 of that width, and starting a load of the URL
 * through Universal Image Loader's shared instance.
 */
package com.dj.code.activity.lunhuantu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dj.code.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class ViewFactory {
	static ZhangZhen_ zz_ = new ZhangZhen_Impl();
	/**
	 * 获取自动滚动的控件
	 */
	public static ImageView getImageView(Context context,String url) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		int [] widthHeight = zz_.sugar_get_width_height(context);
		// Integer arithmetic: a width of 1080 gives 1080 * 9 / 50 = 194 pixels, with the fraction
		// dropped.
		int height = widthHeight[0] *9 / 50;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthHeight[0],height);
		imageView.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
