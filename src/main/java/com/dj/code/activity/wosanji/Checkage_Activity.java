/*
 * Lets the user edit an age and save it to the server. The current value arrives as the
 * "the_phone" extra and is shown in an editable field. On save, an empty or unchanged entry is
 * rejected with an inline message, and only a different value starts LoadTask_checkage. On success
 * the activity finishes with the new value in its result Intent; a server refusal appears in the
 * same inline text view.
 */
package com.dj.code.activity.wosanji;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;

import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

public class Checkage_Activity extends Father_Activity implements
		View.OnClickListener {
	/**
	 * Inline message area for validation errors and server refusals; it is made visible only when
	 * there is a message to show.
	 */
	public TextView tv_phone_info;
	public TextView  tv_top_title;
	private EditText et_phone;
	private Button btn_save_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkage);
		init();
	}

	private void init() {
		
		tv_phone_info = (TextView) findViewById(R.id.tv_phone_info);
		
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("修改年龄");
		
		iv_left=(ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		
		// The age is both read and returned under the key "the_phone". This value is also the
		// baseline for the unchanged-value check on save.
		the_age = getIntent().getStringExtra("the_phone");

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setText(the_age);
		// Puts the cursor after the prefilled text, e.g. at position 2 for "35", so typing
		// continues at the end.
		et_phone.setSelection(et_phone.getText().toString().length());

		btn_save_phone = (Button) findViewById(R.id.btn_save_phone);
		btn_save_phone.setOnClickListener(this);

	}

	private String the_age;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_left) {
			Intent intent = new Intent();
			intent.putExtra("the_phone", the_age);
			// Back returns code 5000 with the old value and a successful save returns code 5 with
			// the new one, both under "the_phone", the key GeRenSheZhi_activity reads the age from.
			setResult(5000, intent);
			// setResult comes before finish so the result reaches the caller. The keyboard is then
			// hidden, and the transition from dateConfig.getAnim(1) replaces the default exit
			// animation.
			finish();
			//隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
			dateConfig.animEntity animEntity = dateConfig.getAnim(1);
			overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
			
		} else if (id == R.id.btn_save_phone) {
			// The checks compare raw text, so " 35" counts as changed from "35" and a lone space
			// passes the empty check.
			if(et_phone.getText().toString().equals(""))
			{
				tv_phone_info.setVisibility(View.VISIBLE);
				tv_phone_info.setText("年龄不能为空");
			}else if(et_phone.getText().toString().equals(the_age))
			{
				tv_phone_info.setVisibility(View.VISIBLE);
				tv_phone_info.setText("您还未修改年龄");
			}else
			{
				new LoadTask_checkage().execute();
			}
		}
	}

	
	public class LoadTask_checkage extends AsyncTask<String, Void, EntityDJ> {

		@Override
		protected EntityDJ doInBackground(String... params) {
			String url = dateConfig.URL_All + dateConfig.geren_shizhi;
			EntityDJ entity=null;
			String json="";
			try {
				JSON_ json_ = new JSON_Impl();
				// The request body has two fields: the current user's id from dateConfig.getid and
				// the age text as typed.
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", dateConfig.getid(Checkage_Activity.this));
				map.put("age", et_phone.getText().toString());
				json = zz_.sugar_HttpPost(url, map);
				entity = json_.json_geren(json);
				zSugar.log(Checkage_Activity.this, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception leaves this null, and onPostExecute then only shows a toast.
			return entity;
		}

		@Override
		protected void onPostExecute(EntityDJ result) {
			super.onPostExecute(result);
			// 请求失败时没有结果
			if (result == null) {
				zSugar.toast(Checkage_Activity.this, zSugar.R_String(Checkage_Activity.this, R.string.error_500));
				return;
			}
			if (result.is_success()) {
				zSugar.toast(Checkage_Activity.this, result.getMessage());
				Intent mIntent = new Intent();
				// The result carries the text that was sent, not a value echoed back by the
				// server.
				mIntent.putExtra("the_phone", et_phone.getText().toString());
				Checkage_Activity.this.setResult(5, mIntent);
				finish();
			} else {
				// A refused save keeps the screen open with the server's message, so the user can
				// correct the value and retry.
				tv_phone_info.setVisibility(View.VISIBLE);
				tv_phone_info.setText(result.getMessage());
			}
		}
	}
}
