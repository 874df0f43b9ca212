/*
 * Keeps a CustomRadioGroup in step with a ViewPager: the selected page's position is checked in
 * the group, so page order must match item order. The scroll callbacks do nothing.
 */
package com.dj.code.activity.shouye;

import android.support.v4.view.ViewPager;

/**
 * 主页面ViewPager滑动时同步底部导航
 */
public class MainPageChangeListener implements ViewPager.OnPageChangeListener {

	private CustomRadioGroup group;

	public MainPageChangeListener(CustomRadioGroup group) {
		this.group = group;
	}

	@Override
	public void onPageSelected(int position) {
		// setCheckedIndex does not call the group's OnItemChangedListener.
		group.setCheckedIndex(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
