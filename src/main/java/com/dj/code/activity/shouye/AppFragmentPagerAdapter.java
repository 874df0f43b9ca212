/*
 * ViewPager drives this adapter. instantiateItem looks up each page by its tag and queues an add
 * only when the page is missing, and finishUpdate commits all queued adds at once.
 */
package com.dj.code.activity.shouye;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment页面适配器：页面按getTag(position)指定的标识加入FragmentManager，
 * 滑出时保留，回来时按标识找回，不重复创建。
 */
public abstract class AppFragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;

	public AppFragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * 第position页的Fragment
	 */
	public abstract Fragment getItem(int position);

	/**
	 * 第position页的Fragment标识
	 */
	protected abstract String getTag(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Tags must be unique and stable per position; two positions sharing a tag would get the
		// same Fragment.
		String tag = getTag(position);
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			// One transaction collects every add of an update pass until finishUpdate.
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			fragment = getItem(position);
			// The fragment is placed by the container's id, so the pager needs an id.
			mCurTransaction.add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	/**
	 * 滑出的页面保留（不detach），切回时不重新填充布局
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// A synchronous commit gives each new Fragment its view before isViewFromObject
			// compares it.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
