/*
 * Base fragment that splits setup into three hooks: the view returned by initView becomes the
 * fragment's view, initData runs once the host activity has been created, and clicks on any view
 * that uses this fragment as its OnClickListener go to processClick.
 */
package com.dj.code.activity.shouye;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/**
 * 父类-Fragment（与Father_Activity_ShouYe对应：initView建界面，initData加载数据，processClick处理点击）
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Helper object available to subclasses; each fragment instance creates its own.
	 */
	public ZhangZhen_ zz_ = new ZhangZhen_Impl();

	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	public abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View v);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// savedInstanceState is not passed to initView, so subclasses receive it only in initData.
		return initView(inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The framework requires this super call; initData runs after it so the view from initView
		// already exists.
		super.onActivityCreated(savedInstanceState);
		// 视图已建好，再加载数据
		initData(savedInstanceState);
	}

	/**
	 * 监听点击
	 */
	@Override
	public void onClick(View v) {
		processClick(v);
	}
}
