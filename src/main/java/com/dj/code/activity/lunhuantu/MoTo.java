/*
 * Builds a banner carousel and handles taps on it. hello turns the URL array into ADInfo records
 * and ImageViews, then hands them to a CycleViewPager with cycling on, auto-scroll every 5000 ms
 * and this class's click listener. The views list is padded with a copy of the last image at the
 * front and of the first at the end, so it holds two more entries than infos. A tap checks the
 * network, then shows a toast, reports that no article is linked, or opens Html_Activity with the
 * article id from wzids. hello must run before any tap, since the listener reads the
 * cycleViewPager field that hello sets.
 */
package com.dj.code.activity.lunhuantu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dj.code.R;
import com.dj.code.activity.html.Html_Activity;

import java.util.ArrayList;
import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

public class MoTo {
	private Context context;

	/**
	 * hello only appends to views and infos, so a second call adds to what the first left behind.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private String[] wzids;
	private String[] imageUrls;
	private LinearLayout linearLayout_all;
	private CycleViewPager cycleViewPager;
	ZhangZhen_ zz_ = new ZhangZhen_Impl();

	/**
	 * With this constructor wzids stays null, so a click only shows a toast.
	 */
	public MoTo(Context context,String[]date,LinearLayout linearLayout_all) {
		this.context = context;
		this.imageUrls = date;
		this.linearLayout_all = linearLayout_all;
	}
	/**
	 * wzids[i] is the article id for banner i; an empty string means no article is linked.
	 */
	public MoTo(Context context,String[]date,LinearLayout linearLayout_all,String []wzids) {
		this.context = context;
		this.imageUrls = date;
		this.linearLayout_all = linearLayout_all;
		this.wzids = wzids;
	}
	/**
	 * 必须先添加数据再引用
	 */
	public void hello(CycleViewPager cycleViewPager) {
		this.cycleViewPager = cycleViewPager;
		int i;
		// imageUrls must hold at least one URL, or infos.get(infos.size() - 1) below throws.
		for (i = 0; i < imageUrls.length; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls[i]);
			info.setContent("图片-->" + i);
			infos.add(info);
		}
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(context, infos.get(infos.size() - 1).getUrl()));
		// The real images go in the middle, in order; for example, URLs A, B, C give views C, A,
		// B, C, A.
		for (i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(context, infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(context, infos.get(0).getUrl()));
		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);
		// 设置数据和点击监听
		cycleViewPager.setData(views, infos,mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);
		// 设置轮播时间为5000ms
		cycleViewPager.setTime(5000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Taps are ignored unless the pager reports cycling, which hello turns on.
			if (cycleViewPager.isCycle()) {
				// An APN type of -1 leads to the network error toast in the else branch.
				int apnType = zz_.sugar_getAPNType(context);
				if (apnType != -1) {
					// Shifts the reported position down by one, in line with the extra view placed
					// first in hello; for example, 1 becomes wzids index 0.
					position = position - 1;
					if (wzids == null || wzids.length == 0) {
						// Shows the record's content text, for example "图片-->2" for the third
						// image.
						Toast.makeText(context, "position-->" + info.getContent(), Toast.LENGTH_SHORT).show();
					}else{
						// wzids needs an entry at the shifted position, or this throws.
						if(wzids[position].length()==0){
							zSugar.toast(context, "未关联文章");
						}else{
							// Html_Activity receives the app name as erjiname, the article id as
							// wzid, and b_shoucang set to false.
							Intent intent	= new Intent();
							intent.setClass(context, Html_Activity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("erjiname", zSugar.R_String(context, R.string.all_name));
							mBundle.putString("wzid", wzids[position]);
							mBundle.putBoolean("b_shoucang", false);
							intent.putExtras(mBundle);
							context.startActivity(intent);
						}
					}
				}else{
					zSugar.toast(context, context.getResources().getString(R.string.z_internet_error));
				}
			}
		}
	};

}
