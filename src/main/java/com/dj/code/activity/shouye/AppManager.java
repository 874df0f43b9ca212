/*
 * Lazily created singleton holding a stack of Activities; addActivity pushes an Activity, and
 * finishActivity removes and ends it.
 */
package com.dj.code.activity.shouye;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理（单例）
 */
public class AppManager {

	private static AppManager instance;
	/**
	 * Entries stay referenced until finishActivity removes them.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出栈并结束指定的Activity（配置变化重建时不结束）
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// The entry leaves the stack even when finish is skipped because the Activity is
			// already finishing or being recreated.
			if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
				activity.finish();
			}
		}
	}
}
