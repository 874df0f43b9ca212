/*
 * The host calls setCycle, then setData with the page views and their ADInfo items, which builds
 * one dot per item and a fresh adapter. setWheel starts a Handler-posted runnable that advances
 * one page per interval. onPageSelected maps copy positions to real pages, and
 * onPageScrollStateChanged jumps once scrolling stops. currentPosition is the state they all
 * share.
 */
package com.dj.code.activity.lunhuantu;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 加圆点指示。循环时 views 为 [末张副本, 第1..N张, 首张副本]，
 * 滑到副本上就无动画跳回对应的真实页；轮播时每隔 time 毫秒翻到下一页。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private List<View> indicators = new ArrayList<View>();
	private ImageCycleViewListener mImageCycleViewListener;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Created in onCreateView, so calling setWheel before the view exists would fail on a null
	 * handler.
	 */
	private CycleViewPagerHandler handler;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * A new interval applies from the next post; a delay already waiting keeps the old value.
	 */
	private int time = 5000;
	/** 当前页在 views 中的位置 */
	private int currentPosition = 0;

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The chain reposts itself only while isWheel holds and there are at least two views;
			// once either fails, it stops.
			if (isWheel && imageViews.size() > 1) {
				if (viewPager.getCurrentItem() != currentPosition) {
					viewPager.setCurrentItem(currentPosition, false);
				}
				// With three items in cycle mode (five views), the pager slides from 3 to 4, the
				// copy of the first item, and onPageSelected remaps 4 to 1. Without cycling and
				// with three views, 2 wraps to 0.
				viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		handler = new CycleViewPagerHandler(context);
		FrameLayout root = new FrameLayout(context);
		viewPager = new ViewPager(context);
		viewPager.addOnPageChangeListener(this);
		root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		int margin = dp(8);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		lp.setMargins(margin, margin, margin, margin);
		root.addView(indicatorLayout, lp);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * 设置数据，循环时 views 比 infos 多首尾两张副本
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews = views;
		for (ImageView view : views) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null && !infos.isEmpty()) {
						// currentPosition is already remapped off the copies, so in cycle mode
						// subtracting 1 gives the item index. The second modulo keeps the result
						// non-negative: -1 with three items becomes 2.
						int index = isCycle ? currentPosition - 1 : currentPosition;
						index = (index % infos.size() + infos.size()) % infos.size();
						mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, v);
					}
				}
			});
		}
		indicatorLayout.removeAllViews();
		indicators.clear();
		// Dots follow infos, so the two copy views have no dot.
		for (int i = 0; i < infos.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.setMargins(dp(3), 0, dp(3), 0);
			indicatorLayout.addView(dot, lp);
			indicators.add(dot);
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		// In cycle mode with more than one view, position 0 is the copy of the last item, so
		// display starts at 1.
		currentPosition = isCycle && imageViews.size() > 1 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(isCycle ? currentPosition - 1 : currentPosition);
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicators.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? 0xffffffff : 0x80000000);
			indicators.get(i).setBackground(dot);
		}
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 是否循环，须在 setData 之前调用
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * 是否自动轮播
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing first means repeated setWheel(true) never runs two chains, which would double
		// the speed.
		handler.removeCallbacks(runnable);
		if (isWheel) {
			handler.postDelayed(runnable, time);
		}
	}

	/**
	 * 轮播间隔（毫秒）
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * 圆点指示居中
	 */
	public void setIndicatorCenter() {
		// Requires onCreateView to have run; the cast holds because indicatorLayout is added to a
		// FrameLayout there.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		int max = imageViews.size() - 1;
		// Needs at least three views. With five, position 0 becomes 3 and position 4 becomes 1,
		// and the dot index is one less.
		if (isCycle && max > 1) {
			if (position == 0) {
				currentPosition = max - 1;
			} else if (position == max) {
				currentPosition = 1;
			}
			setIndicator(currentPosition - 1);
		} else {
			setIndicator(currentPosition);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Waiting for IDLE lets the slide onto the copy finish before the invisible jump.
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
			// 停在副本上，跳回真实页
			viewPager.setCurrentItem(currentPosition, false);
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING && isWheel) {
			// 手动滑动时重新计时
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, time);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	private int dp(int dp) {
		// Truncates the result: 3 dp at density 1.5 gives 4 px, not 5.
		return (int) (dp * getActivity().getResources().getDisplayMetrics().density);
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each ImageView is added directly, so every entry in views must be a separate
			// instance, because a view can have only one parent.
			ImageView v = imageViews.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图点击监听
	 */
	public interface ImageCycleViewListener {
		/**
		 * position is the index in the views list, copies included, not the index into infos.
		 */
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
