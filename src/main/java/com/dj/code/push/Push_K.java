/*
 * Handles a push message of type -10 by reading its batch value and reporting it to the
 * push_online endpoint in the background. run parses the payload, excuse builds the background
 * request, doAsync gates it on a network check, and getMap_post supplies the form fields
 * device_id, batch and apikey.
 */
package com.dj.code.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.dj.code.R;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;
import com.dj.code.jx.JieXi_;
import com.dj.code.jx.JieXi_Impl;
import com.alroza.kernel.tool.AsyncTaskUtils;
import com.alroza.kernel.tool.CallEarliest;
import com.alroza.kernel.tool.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONObject;

public class Push_K {
	private JieXi_ parser = new JieXi_Impl();
	private ZhangZhen_ server = new ZhangZhen_Impl();

	private void shili(int flag) {
	}

	/**
	 * -10推送
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void run(Context context, int flag, String title) throws Exception {
		// Only flag -10 is handled; any other value does nothing.
		switch (flag) {
		// -10推送事件
		case -10:
			JSONObject json = new JSONObject(title);
			// id and func are read only so that a payload missing either key throws JSONException
			// before any request is made.
			json.getString("id");
			json.getString("func");
			String batch = json.getString("batch");
			excuse(context,batch);
			break;
		}

	};

	/**
	 * -10推送之后的服务器请求
	 * 
	 * @param context
	 */
	public void excuse(final Context context, final String batch) {
		// The early callback and the result callback are both empty, so the outcome of the POST is
		// not reported back.
		CallEarliest<Integer> pCallEarliest = new CallEarliest<Integer>() {

			@Override
			public void onCallEarliest() throws Exception {

			}
		};
		Callback<Integer> mCallback = new Callback<Integer>() {

			@Override
			public void onCallback(Integer pCallbackValue) {

			}
		};

		Callable<Integer> mCallable = new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				String url = dateConfig.URL_All + dateConfig.push_online;
				server.sugar_HttpPost(url, getMap_post(context,batch));
				return null;
			}
		};
		doAsync(context, pCallEarliest, mCallable, mCallback);
	}

	public <T> void doAsync(Context context,
			CallEarliest<Integer> pCallEarliest, Callable<Integer> mCallable,
			Callback<Integer> mCallback) {
		// A value of -1 means no network type was found. In that case only a toast is shown and
		// the request is dropped.
		int apnType_position = server.sugar_getAPNType(context);
		if (apnType_position != -1) {
			AsyncTaskUtils.doAsync(context, pCallEarliest, mCallable,
					mCallback, new AsyncTaskUtils.TimeOUT() {

						@Override
						public void time_out() {

						}
					});
		} else {
			zSugar.toast(context,
					context.getResources().getString(R.string.z_internet_error));
		}
	}

	public Map<String, String> getMap_post(Context context,String batch) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Appending "" turns a null registration ID into the text "null" rather than storing a
			// null value.
			params.put("device_id", JPushInterface.getRegistrationID(context)
					+ "");
			params.put("batch", batch );
			params.put("apikey", new User_date(context).getAPIkey());
			
		} catch (Exception e) {
			// A failure here returns the map holding only the fields put before the failing call.
			e.printStackTrace();
		}
		return params;
	}
}
