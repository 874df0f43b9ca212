/*
 * Creates the app's progress dialog by wrapping a CustomProgressDialog for the given context and
 * message.
 */
package com.dj.code.activity.shouye;

import android.app.Dialog;
import android.content.Context;

public class DialogUtil {

	// 创建进度对话框
	public static Dialog createProgressDialog(Context context, String message) {
		return new CustomProgressDialog(context, message);

	}

}
