/*
 * Opens the screen for a tapped push notification. It reads the alert text and the extras JSON,
 * picks a target screen from their fields, forwards the same extras bundle to it and then closes
 * itself.
 */
package com.dj.code.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dj.code.Welcome;
import com.dj.code.push.push_activity.Un_push_Html_Activity;
import com.dj.code.push.push_activity.push_Html_Activity;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity {

	private static ZhangZhen_ server = new ZhangZhen_Impl();

	int type = 0;
	private String func;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView content = new TextView(this);
		content.setText("用户自定义打开的Activity");

		// 接受传递过来的参数
		Intent intent = this.getIntent();
		if (null != intent) {
			Bundle bundle = getIntent().getExtras();
			String title = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extras = bundle.getString("extras");
			try {
				// Payloads that contain the text content_id are read for content_id and column_id;
				// all others are read for func and id.
				if (extras.indexOf("content_id") != -1) {
					type = 1;
					server.sugar_getJson_ONE(extras, new ZhangZhen_.sugar_JsonCallback() {
						
						@Override
						public void sugar_getJSON(JSONObject jsonObject)
								throws JSONException {
							id=jsonObject.getString("content_id");
							func=jsonObject.getString("column_id");
						}
					});
				}else{
					type = 0;
					server.sugar_getJson_ONE(extras, new ZhangZhen_.sugar_JsonCallback() {
						
						@Override
						public void sugar_getJSON(JSONObject jsonObject)
								throws JSONException {
							func = jsonObject.getString("func");
							id = jsonObject.getString("id");
						}
					});
					// 根据json的内容得到参数
				}
				// Both branches below read the func and id values that the callbacks above filled
				// in.
				if (type == 1) {
					bundle.putString("erjiname", "省直机关工会");
					bundle.putString("wzid", id);
					bundle.putBoolean("b_shoucang", false);
					// Only the part of column_id before the first dash is checked: "0-12" splits
					// to "0" and opens Un_push_Html_Activity, while "3-12" opens
					// push_Html_Activity.
					if (func.split("-")[0].equals("0")) {
						intent.setClass(this, Un_push_Html_Activity.class);
					} else {
						intent.setClass(this, push_Html_Activity.class);
					}
				} else {
					// func "article" opens push_Html_Activity with the alert text as erjiname; any
					// other func falls back to Welcome.
					if(func.equals("article")){
						bundle.putString("erjiname", title);
						bundle.putString("wzid", id);
						bundle.putBoolean("b_shoucang", false);
						intent.setClass(this, push_Html_Activity.class);
					}else{
						intent.setClass(this, Welcome.class);
					}
				}
				// The received bundle, with the keys added above, is forwarded so the target also
				// sees the original extras.
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				// On any failure, including a missing key, the activity is not finished and no
				// screen is started.
				e.printStackTrace();
			}
		}
	}
}
