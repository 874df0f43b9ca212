/*
 * Reports whether the app is in the background by negating
 * Father_Activity_ShouYe.isAppOnForeground.
 */
package com.dj.code.online;

import android.content.Context;

import com.dj.code.activity.father.Father_Activity_ShouYe;

public class Pd_Data {
	/**
	 * 程序是否在后台运行
	 * @return true后台，false前台
	 */
	public static boolean isBackground(Context context) {
		return !Father_Activity_ShouYe.isAppOnForeground(context);
	}
}
