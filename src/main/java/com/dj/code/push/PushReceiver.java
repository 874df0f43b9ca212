/*
 * Handles JPush broadcasts. An opened notification starts TestActivity with the alert text and the
 * extras string. A custom message has its content parsed as an integer and passed with the title
 * to Push_K.run. Other actions are ignored, and any exception is caught and printed.
 */
package com.dj.code.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送的广播接收：打开通知 → TestActivity；自定义消息（内容为 flag，标题为 JSON）→ Push_K
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		try {
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Intent i = new Intent(context, TestActivity.class);
				i.putExtra(JPushInterface.EXTRA_ALERT, bundle.getString(JPushInterface.EXTRA_ALERT));
				i.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA));
				// A receiver's context is not an Activity, so starting an activity from it needs
				// NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				// parseInt throws on a null or non-numeric message, and the catch below absorbs
				// it.
				new Push_K().run(context, Integer.parseInt(bundle.getString(JPushInterface.EXTRA_MESSAGE)),
						bundle.getString(JPushInterface.EXTRA_TITLE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
